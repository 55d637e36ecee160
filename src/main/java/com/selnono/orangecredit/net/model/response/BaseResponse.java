/*
 * Generic reply whose data is already typed as T; isSuccess tests code, not retCode as the other
 * reply models do, against ResultCodes.SUCCESS, and Java serialization works only if T's value is
 * serializable too.
 */
package com.selnono.orangecredit.net.model.response;

import com.selnono.orangecredit.net2.ResultCodes;
import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    public String code;
    public String msg;
    public long serverTime;
    public T data;

    public boolean isSuccess() {
        return ResultCodes.SUCCESS.equals(code);
    }
}
