/*
 * Registration request whose sourceChnl defaults to "1", plus login name, password and verify
 * code.
 */
package com.selnono.orangecredit.net.model.request;

public class RegistRequest extends BaseRequest {
    public String sourceChnl = "1";
    public String userLogin;
    public String password;
    public String verifyCode;
}
