/*
 * Holds a user's id, login and token as strings.
 */
package com.selnono.orangecredit.net2.model.domain;

/**
 * <h3>用戶基礎信息</h3>
 */
public class UserBaseInfo {
    public String oidUserNo;
    public String userLogin;
    public String token;
}
