package com.selnono.orangecredit.net2.model.domain;

/**
 * <h3>客户端需要使用的最新公告内容</h3>
 */
public class UpgradeNotice {
    /**
     * 公告id
     */
    public long version;
    /**
     * 公告显示时间
     */
    public long showTime;

}
