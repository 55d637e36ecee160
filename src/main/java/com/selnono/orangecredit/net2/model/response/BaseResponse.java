/*
 * Generic response envelope: code and msg report the outcome, serverTime gives the server
 * timestamp and data holds the typed payload. isSuccess compares code with ResultCodes.SUCCESS.
 */
package com.selnono.orangecredit.net2.model.response;

import com.selnono.orangecredit.net2.ResultCodes;
import java.io.Serializable;

public class BaseResponse<T> implements Serializable {

    public String code;//返回码( 0000成功, 非0000失败)',
    public String msg;//返回信息',
    public long serverTime; //服务器时间戳
    public T data;

    public boolean isSuccess(){
        return ResultCodes.SUCCESS.equals(code);
    }
}
