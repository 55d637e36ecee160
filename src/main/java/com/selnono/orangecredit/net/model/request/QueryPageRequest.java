/*
 * Paging base that starts at page 1 with 20 items per page unless a subclass or caller overrides
 * them.
 */
package com.selnono.orangecredit.net.model.request;

public class QueryPageRequest extends BaseRequest {
    public int page = 1;
    public int pageSize = 20;
}
