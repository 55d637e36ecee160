package com.selnono.orangecredit.net2.model.request;

/**
 * Adds only paging. Identity comes from the oidUserNo and token set by BaseRequest.
 */
public class QueryMyMemberRequest extends BaseRequest {
    public int page;// page int 页码
    public int pageSize;// pageSize int 每页数量
}
