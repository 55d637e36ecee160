/*
 * Request for a credit card repayment verification code, keyed by order and agreement fields plus
 * a channel token.
 */
package com.selnono.orangecredit.net2.model.request;

public class CreditcardRepayGetVCodeRequest extends BaseRequest{

    public String noAgree;
    public String moneyOrder;
    public String noOrder;
    public String sendType;
    public String tokenChnl;
}
