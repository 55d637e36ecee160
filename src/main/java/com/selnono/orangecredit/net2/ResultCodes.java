package com.selnono.orangecredit.net2;

/**
 * 返回码
 */

public class ResultCodes {
    public static final String DEFAULT_KEY = "12345678";
    /**
     * The code checked by every isSuccess method.
     */
    public static final String SUCCESS = "0000";
    public static final String TOKEN_EXPIRED = "1105";

    public static final String CODE_9005 = "9005";
}
