/*
 * One Retrofit POST endpoint; whatever the server sends back is parsed into a ServerResponse.
 */
package com.selnono.orangecredit.net.service;

import com.alibaba.fastjson.JSONObject;
import com.selnono.orangecredit.net.model.ServerResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * net.api.ApiClient 使用的 Retrofit 接口：请求 key 即路径，body 为 {payload, ver_sdk} 的 JSON
 */
public interface ApiService {
    /**
     * encoded = true leaves slashes in path unescaped, so "user/info" posts to user/info.htm
     * relative to the base url.
     */
    @POST("{path}.htm")
    Observable<ServerResponse> request(@Path(value = "path", encoded = true) String path, @Body JSONObject body);
}
