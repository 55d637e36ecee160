/*
 * Request for one shop's privilege details, selected by shopId and actType.
 */
package com.selnono.orangecredit.net2.model.request;

public class QueryPrivilegeDetailRequest extends BaseRequest {
    public String shopId;
    public String actType;
}
