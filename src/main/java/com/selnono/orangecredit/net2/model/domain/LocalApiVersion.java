package com.selnono.orangecredit.net2.model.domain;

/**
 * 本地版本与当前配置接口版本对象
 */

public class LocalApiVersion {

    /**
     * 在服务器端对于接口的配置版本号
     */
    public long configVersion;
    /**
     * 本地此接口当前数据版本号
     */
    public long nowVersion;
}
