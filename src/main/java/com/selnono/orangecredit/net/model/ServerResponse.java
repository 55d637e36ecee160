package com.selnono.orangecredit.net.model;

/**
 * 服务返回的原始格式
 */
public class ServerResponse {
    public String retCode;
    public String retMsg;
    public long serverTime;
    public String data;

    /**
     * Success only when retCode is exactly "0000". A null retCode gives false.
     */
    public boolean isSuccess() {
        return "0000".equals(retCode);
    }
}
