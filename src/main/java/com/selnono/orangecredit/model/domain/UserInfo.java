/*
 * Logged-in user record that can be merged with newer user data. Each updateUser overload copies
 * the incoming values that differ from the stored ones and reports whether anything changed.
 */
package com.selnono.orangecredit.model.domain;

/**
 * The type User info.
 */
public class UserInfo {

    /**
     * The User login.
     */
    public String userLogin;

    /**
     * 每位用户都有一个唯一的id，对应oidUserNo
     */
    public String oidUserNo;

    /**
     * 用户注册时间
     */
    public long register;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 用户头像
     */
    public String headUrl;

    /**
     * The Token.
     */
    public String token;

    /**
     * 是否已设置登录密码
     */
    public boolean havePassword;

    /**
     * Update user boolean.
     *
     * @param user the user
     *
     * @return the boolean
     */
    public boolean updateUser(UserBaseInfo user) {
        // String fields are copied only when the incoming value is non-null and different, so a
        // null never clears a stored value. register and havePassword are primitives and are
        // copied whenever they differ, including a default 0 or false. Example: with stored
        // userName "a" and register 5, and incoming null and 0, userName stays "a", register
        // becomes 0, and the result is true.
        boolean needUpdate = false;

        if (user.userLogin != null && !user.userLogin.equals(this.userLogin)) {
            this.userLogin = user.userLogin;
            needUpdate = true;
        }

        if (user.userName != null && !user.userName.equals(this.userName)) {
            this.userName = user.userName;
            needUpdate = true;
        }

        if (user.headUrl != null && !user.headUrl.equals(this.headUrl)) {
            this.headUrl = user.headUrl;
            needUpdate = true;
        }

        if (user.register != this.register) {
            this.register = user.register;
            needUpdate = true;
        }

        if (user.havePassword != this.havePassword) {
            this.havePassword = user.havePassword;
            needUpdate = true;
        }

        // True when at least one field was overwritten; false means this object is unchanged.
        return needUpdate;
    }

    /**
     * Update user boolean.
     *
     * @param user the user
     *
     * @return the boolean
     */
    public boolean updateUser(UserInfo user) {
        // Uses the same merge rules as the UserBaseInfo overload, extended to oidUserNo and token,
        // which that type does not carry.
        boolean needUpdate = false;
        if (user.oidUserNo != null && !user.oidUserNo.equals(this.oidUserNo)) {
            this.oidUserNo = user.oidUserNo;
            needUpdate = true;
        }

        if (user.token != null && !user.token.equals(this.token)) {
            this.token = user.token;
            needUpdate = true;
        }

        if (user.userLogin != null && !user.userLogin.equals(this.userLogin)) {
            this.userLogin = user.userLogin;
            needUpdate = true;
        }

        if (user.userName != null && !user.userName.equals(this.userName)) {
            this.userName = user.userName;
            needUpdate = true;
        }

        if (user.headUrl != null && !user.headUrl.equals(this.headUrl)) {
            this.headUrl = user.headUrl;
            needUpdate = true;
        }

        if (user.register != this.register) {
            this.register = user.register;
            needUpdate = true;
        }

        if (user.havePassword != this.havePassword) {
            this.havePassword = user.havePassword;
            needUpdate = true;
        }

        return needUpdate;
    }

}
