/*
 * Copies the status fields of a raw ServerResponse and, only when that reply reports success and
 * carries data, fills data with the result of DecryptUtils.decrypt under the given keys, so
 * callers read plain text from data.
 */
package com.selnono.orangecredit.net.model;

import com.selnono.orangecredit.net2.crypto.CipherKeys;
import com.selnono.orangecredit.net2.crypto.DecryptUtils;
import com.selnono.orangecredit.net2.ResultCodes;

/**
 * 解密后的服务器结果，data 为已经解密后的内容
 */
public class DecryptResponse {
    public String retCode;
    public String retMsg;
    public long serverTime;
    public String data;

    public DecryptResponse() {
    }

    public DecryptResponse(ServerResponse response, CipherKeys keys) {
        // 复制
        this.retCode = response.retCode;
        this.retMsg = response.retMsg;
        this.serverTime = response.serverTime;

        // 解密
        if (response.isSuccess() && response.data != null) {
            // On a failure code or a null payload, data stays null, so callers should check
            // isSuccess before reading it.
            this.data = DecryptUtils.decrypt(response.data, keys);
        }
    }

    public boolean isSuccess() {
        return ResultCodes.SUCCESS.equals(retCode);
    }
}
