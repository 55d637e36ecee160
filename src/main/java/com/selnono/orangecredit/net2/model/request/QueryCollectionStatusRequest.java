/*
 * Request that checks whether one item is collected, chosen by its content type and typeId.
 */
package com.selnono.orangecredit.net2.model.request;

public class QueryCollectionStatusRequest extends BaseRequest{
    public String type;//1信用卡 2热点文章 3省钱攻略
    public String typeId;
}
