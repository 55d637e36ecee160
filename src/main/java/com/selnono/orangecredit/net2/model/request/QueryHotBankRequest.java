/*
 * Paged request for hot banks; page and pageSize stay 0 unless the caller sets them.
 */
package com.selnono.orangecredit.net2.model.request;

public class QueryHotBankRequest extends BaseRequest{
    public int page;
    public int pageSize;
}
