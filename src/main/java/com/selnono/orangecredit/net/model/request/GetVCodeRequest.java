/*
 * Verification-code request whose smsType defaults to "0", plus inherited credentials.
 */
package com.selnono.orangecredit.net.model.request;

public class GetVCodeRequest extends BaseRequest {
    public String userLogin;
    public String smsType = "0";
}
