/*
 * Paged query that adds newsType, which stays null unless the caller sets it.
 */
package com.selnono.orangecredit.net.model.request;

public class QueryRefersRequest extends QueryPageRequest {
    public String newsType;
}
