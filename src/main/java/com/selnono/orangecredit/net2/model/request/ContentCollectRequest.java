package com.selnono.orangecredit.net2.model.request;

public class ContentCollectRequest extends BaseRequest {

    /**
     * Same category codes as the type field of QueryCollectionStatusRequest.
     */
    public String collectionType;//1信用卡 2热点文章 3省钱攻略
    public String typeId;//内容id
    public String memo;//描述
    public String status;//收藏 状态 1收藏 2取消收藏
}
