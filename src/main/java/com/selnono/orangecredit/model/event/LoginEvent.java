/*
 * No constructor sets userInfo, so whoever posts the event must assign it.
 */
package com.selnono.orangecredit.model.event;

import com.selnono.orangecredit.model.domain.UserInfo;

/**
 * 登录成功
 */
public class LoginEvent {

    public UserInfo userInfo;
}
