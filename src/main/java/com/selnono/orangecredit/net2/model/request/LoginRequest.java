/*
 * Login request that carries the phone number, the client identifier and the verification code.
 */
package com.selnono.orangecredit.net2.model.request;

public class LoginRequest extends BaseRequest {

    public String userLogin; //手机号
    public String clientId; //"iOS"
    public String verifyCode;//"1111",
}
