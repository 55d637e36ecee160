package com.selnono.orangecredit.model.domain;

import com.alibaba.fastjson.JSON;

/**
 * The type User js info.
 */
public class UserJsInfo {
    /**
     * The User login.
     */
    public String userLogin;
    /**
     * The User id.
     */
    public String userId;
    /**
     * The Token.
     */
    public String token;

    /**
     * Instantiates a new User js info.
     *
     * @param userInfo the user info
     */
    public UserJsInfo(UserInfo userInfo) {
        // userInfo must not be null. oidUserNo is exposed under the name userId.
        this.userLogin = userInfo.userLogin;
        this.userId = userInfo.oidUserNo;
        this.token = userInfo.token;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
