package com.selnono.orangecredit.net2.model;

import com.selnono.orangecredit.net2.ResultCodes;

/**
 * 服务器端返回值公共json model
 * <h3>用户返回json数据中的公共字段装载</h3>
 * <ul>
 *     <li>retCode: 服务端返回代码</li>
 *     <li>retMsg: 服务端返回信息</li>
 *     <li>serverTime: 服务器系统时间</li>
 *     <li>data: 实际数据内容</li>
 * </ul>
 */
public class ServerResponse {
    public String retCode;
    public String retMsg;
    public long serverTime;
    public String data;


    /**
     * Only an exact match of retCode against "0000" counts as success; a null retCode returns
     * false rather than throwing.
     */
    public boolean isSuccess() {
        return ResultCodes.SUCCESS.equals(retCode);
    }
}
