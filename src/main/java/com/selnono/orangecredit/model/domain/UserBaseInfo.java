package com.selnono.orangecredit.model.domain;

/**
 * The type User base info.
 */
public class UserBaseInfo {

    /**
     * 用户注册时间
     */
    public long register;

    /**
     * 用户名
     */
    public String userName;

    /**
     * updateUser copies this into UserInfo.userLogin when it is not null.
     */
    public String userLogin;

    /**
     * 用户头像
     */
    public String headUrl;

    /**
     * 是否已设置登录密码
     */
    public boolean havePassword;

}
