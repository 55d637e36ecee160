package com.selnono.orangecredit.net2.model.request;

public class QueryPrivilegeShopListRequest extends BaseRequest{
    public String actType;//[选填]优惠类型:1信用卡 2以租代购 3品牌优惠  城市名不为空则填
    /**
     * page and pageSize are ints, so unset values default to 0.
     */
    public int page;
    public int pageSize;
    public String keyWord;//[选填]搜索关键字
    public String city;//[选填]城市
    public String lati;//[选填]当前纬度
    public String longi;//[必填]当前经度
}
