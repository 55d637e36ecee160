/*
 * Password change request with old and new password and verify code, plus inherited credentials.
 */
package com.selnono.orangecredit.net.model.request;

public class ModifyPwdRequest extends BaseRequest {

    public String userLogin;
    public String oldPassword;
    public String newPassword;
    public String verifyCode;
}
