/*
 * Paged request for repayment tickets, sent with the current session credentials.
 */
package com.selnono.orangecredit.net2.model.request;

public class QueryRepayTicketRequest extends BaseRequest{
    public int page;
    public int pageSize;
}
