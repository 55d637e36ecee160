/*
 * Groups four string values that come back together: oidPaybill, tokenChnl, noOrder and dtOrder.
 */
package com.selnono.orangecredit.net2.model.domain;

public class CreditcardRepayVcodeReturn {
    public String oidPaybill;
    public String tokenChnl;
    public String noOrder;
    public String dtOrder;
}
