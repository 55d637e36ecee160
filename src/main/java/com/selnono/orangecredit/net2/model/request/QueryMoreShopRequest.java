package com.selnono.orangecredit.net2.model.request;

public class QueryMoreShopRequest extends BaseRequest {
    public String brandId;//品牌ID
    /**
     * lati and longi form one position and are both strings.
     */
    public String lati;//当前位置
    public String longi;//跟上面是一对
    public String actType;//选填、分类
    public String cityName;//位置
}
