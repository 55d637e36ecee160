/*
 * Maps a failed request to a Chinese message by exception type, checked in order, with a generic
 * retry message for anything unmatched.
 */
package com.selnono.orangecredit.net2;

import com.alibaba.fastjson.JSONException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求失败的 Throwable 转成给用户看的提示
 */
public class ErrorHandler {

    public static String getErrorMessage(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        } else if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof SocketException) {
            return "网络连接失败，请检查网络设置";
        } else if (e instanceof HttpException) {
            return "服务器繁忙，请稍后重试";
        } else if (e instanceof JSONException || e instanceof com.google.gson.JsonParseException) {
            return "数据解析出错";
        }
        return "请求失败，请稍后重试";
    }
}
