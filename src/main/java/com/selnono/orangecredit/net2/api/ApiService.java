/*
 * Declares the one POST endpoint. Because encoded is true, slashes in path are kept, so
 * "user/info" posts the JSON body to the base URL plus "user/info.htm".
 */
package com.selnono.orangecredit.net2.api;

import io.reactivex.Observable;

import com.alibaba.fastjson.JSONObject;
import com.selnono.orangecredit.net2.model.ServerResponse;

import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 网络请求接口
 */
public interface ApiService {
    @POST("{path}.htm")
    Observable<ServerResponse> postForm(@Path(value = "path", encoded = true) String path, @retrofit2.http.Body JSONObject request);
}
