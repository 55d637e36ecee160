/*
 * Request that asks for a binding verification code. It carries the same card fields as the submit
 * request except verifyCode, and idType also defaults to "0".
 */
package com.selnono.orangecredit.net2.model.request;

public class BindBankcardVcodeRequest extends BaseRequest{

    public String cardNo;
    public String cardType;
    public String bankCode;
    public String bankName;
    public String userName;
    public String valiDate;
    public String cvv2;
    public String acctName;
    public String bindMob;
    public String idType="0";
    public String idNo;
}
