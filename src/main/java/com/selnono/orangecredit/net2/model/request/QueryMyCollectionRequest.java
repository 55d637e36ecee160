/*
 * Paged request for the user's collected items; page and pageSize stay 0 unless set.
 */
package com.selnono.orangecredit.net2.model.request;

public class QueryMyCollectionRequest extends BaseRequest {
    public int page;
    public int pageSize;
}
