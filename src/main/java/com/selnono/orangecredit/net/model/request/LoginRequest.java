/*
 * Login request fields added on top of the credentials BaseRequest fills at construction.
 */
package com.selnono.orangecredit.net.model.request;

public class LoginRequest extends BaseRequest {
    public String userLogin;
    public String loginType;
    public String verifyCode;
    public String password;
    public String clientId;
}
