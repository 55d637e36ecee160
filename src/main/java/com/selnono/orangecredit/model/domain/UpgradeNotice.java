package com.selnono.orangecredit.model.domain;

/**
 * The type Upgrade notice.
 */
public class UpgradeNotice {
    /**
     * The Version.
     */
    public long version;
    /**
     * The Show time.
     */
    public long showTime;
}
