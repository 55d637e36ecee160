/*
 * Holds a server reply as it arrives, with data still encrypted; isSuccess compares retCode with
 * ResultCodes.SUCCESS, which also yields false for a null retCode.
 */
package com.selnono.orangecredit.net.model;

import com.selnono.orangecredit.net2.ResultCodes;

/**
 * 服务返回的原始格式
 */
public class ServerResponse {
    public String retCode;
    public String retMsg;
    public long serverTime;
    public String data;

    public boolean isSuccess() {
        return ResultCodes.SUCCESS.equals(retCode);
    }
}
