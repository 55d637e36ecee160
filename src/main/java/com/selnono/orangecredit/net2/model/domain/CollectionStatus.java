/*
 * Holds a single collection flag, which is false unless it is set.
 */
package com.selnono.orangecredit.net2.model.domain;

/**
 * <h3>查询收藏状态返回</h3>
 */
public class CollectionStatus {
    public boolean collection;
}
