/*
 * Paged product query with busiType defaulting to 1 and paging defaults inherited from
 * QueryPageRequest.
 */
package com.selnono.orangecredit.net.model.request;

public class QueryOrangeProductsRequest extends QueryPageRequest {
    public int busiType = 1;
}
