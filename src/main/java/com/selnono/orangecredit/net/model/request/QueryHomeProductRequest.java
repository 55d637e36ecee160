/*
 * Home product query whose page and pageSize default to 0, unlike QueryPageRequest's 1 and 20.
 */
package com.selnono.orangecredit.net.model.request;

public class QueryHomeProductRequest extends BaseRequest {
    public int page;
    public int pageSize;
    public String topFlag;
    public String shopTypeCode;
    public String billingMethod;
}
