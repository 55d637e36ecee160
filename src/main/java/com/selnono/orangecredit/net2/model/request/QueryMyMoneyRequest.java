/*
 * Paged request for the user's money records; page and pageSize stay 0 unless set.
 */
package com.selnono.orangecredit.net2.model.request;

public class QueryMyMoneyRequest extends BaseRequest {

    public int page;
    public int pageSize;

}
