/*
 * Request that looks up card details by the bank card number in cardNo.
 */
package com.selnono.orangecredit.net2.model.request;

public class QueryBinRequest extends BaseRequest {

    public String  cardNo;//用户银行卡号


}
