/*
 * Builds two Retrofit services over one OkHttp setup, the second adding a cookie interceptor, and
 * turns a transcode plus request object into an encrypted form post whose reply is decrypted into
 * a typed BaseResponse. Callers use the singleton's request or requestWithCookies, and both go to
 * doRequest. doRequest runs buildParams, then encodeParams, then encrypts the JSON with freshly
 * generated keys. The map function captures that same CipherKeys object, so the reply's data is
 * decrypted with the keys made for that call.
 */
package com.selnono.orangecredit.net2.api;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.net.interceptor.CookieInterceptor;
import com.selnono.orangecredit.net2.DeviceInfo;
import com.selnono.orangecredit.net2.crypto.CipherKeys;
import com.selnono.orangecredit.net2.crypto.CryptoUtils;
import com.selnono.orangecredit.net2.crypto.DecryptUtils;
import com.selnono.orangecredit.net2.model.ServerResponse;
import com.selnono.orangecredit.net2.model.request.BaseRequest;
import com.selnono.orangecredit.net2.model.response.BaseResponse;
import com.selnono.orangecredit.util.Logger;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * API客户端
 */
public class ApiClient {

    private ApiService service;

    private ApiService cookieService;

    // -- 单例
    private ApiClient() {
        // Both clients get these 30-second connect and read timeouts, because each later client is
        // derived from this one through newBuilder.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);

        OkHttpClient client = builder.build();
        okhttp3.logging.HttpLoggingInterceptor logger = new okhttp3.logging.HttpLoggingInterceptor();
        logger.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);

        // BASIC level logs only request and response lines, not bodies.
        OkHttpClient loggingClient = client.newBuilder().addInterceptor(logger).build();

        // The base URL can be overridden through the orangecredit.server system property and must
        // end in a slash so that relative paths resolve beneath it.
        service = new Retrofit.Builder()
                .client(loggingClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("orangecredit.server", "https://api.service.example/appserver/app/"))
                .build()
                .create(ApiService.class);

        CookieInterceptor cookieInterceptor = new CookieInterceptor();
        // Derived from loggingClient, so cookie requests keep the timeouts and logging, and the
        // cookie interceptor is added after the logger.
        client = loggingClient.newBuilder().addInterceptor(cookieInterceptor).build();

        cookieService = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("orangecredit.server", "https://api.service.example/appserver/app/"))
                .build()
                .create(ApiService.class);
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first getInstance call, so the
     * constructor runs once, lazily, under class-initialization locking.
     */
    private static class InstanceHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    // 请求
    public <T> Observable<BaseResponse<T>> request(String transcode, String url, BaseRequest request, Class<T> type) {
        return doRequest(service, transcode, url, request, type);
    }

    // 经额外拦截器的请求
    public <T> Observable<BaseResponse<T>> requestWithCookies(String transcode, String url, BaseRequest request, Class<T> type) {
        return doRequest(cookieService, transcode, url, request, type);
    }

    public <T> Observable<BaseResponse<T>> doRequest(
            ApiService service, final String transcode, final String path,
            final BaseRequest request, final Class<T> responseType) {

        JSONObject params = buildParams(transcode, request);
        JSONObject encodedParams = encodeParams(params);

        // Keys are generated per call, and the map function below decrypts the reply with this
        // same object.
        final CipherKeys keys = CryptoUtils.generateKeys();
        String encrypted = "";
        try {
            encrypted = CryptoUtils.encrypt(encodedParams.toJSONString(), keys);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the params before URL encoding and encryption.
        Logger.log("request: " + params);

        // The posted body holds only the encrypted payload and a fixed ver_sdk value.
        JSONObject reqParams = new JSONObject();
        reqParams.put("payload", encrypted);
        reqParams.put("ver_sdk", "1.0");

        return service
                .postForm(path, reqParams)
                .map(new io.reactivex.functions.Function<ServerResponse, BaseResponse<T>>() {
                    @Override
                    public BaseResponse<T> apply(@NonNull ServerResponse resp) throws Exception {
                        if (resp == null) {
                            return null;
                        }

                        BaseResponse<T> response = new BaseResponse<>();

                        // Status fields are copied for every reply, so unsuccessful replies still
                        // reach observers with code and msg set while data stays null.
                        response.code = resp.retCode;
                        response.msg = resp.retMsg;
                        response.serverTime = resp.serverTime;

                        Logger.log((responseType != null ? responseType.getSimpleName() : "") + " : \ncode: " + response.code + "\ntime: " + response.serverTime + "\nmsg: " + response.msg);

                        // Data is decrypted only when the reply reports success and carries data.
                        // If decryption returns null or responseType is null, data stays null.
                        if (resp.isSuccess() && resp.data != null) {
                            String data = DecryptUtils.decrypt(resp.data, keys);
                            Logger.log("data: " + data);
                            if (data != null) {
                                if (responseType != null) {
                                    response.data = JSON.parseObject(data, responseType);
                                }
                            }
                        }

                        return response;
                    }
                });
    }

    /**
     * A JSON round-trip turns the request's fields into a map. Device params are added next and
     * transcode last, so on a key clash device values overwrite request fields and transcode
     * overwrites both.
     */
    private JSONObject buildParams(String transcode, BaseRequest request) {
        JSONObject params;
        if (request != null) {
            params = JSON.parseObject(JSON.toJSONString(request));
        } else {
            params = new JSONObject();
        }

        params.putAll(DeviceInfo.getInstance(UApplication.getInstance()).toParams());
        params.put("transcode", transcode);

        return params;
    }

    /**
     * Recurses into nested JSONObjects and URL-encodes each String value, so "a b&c" becomes
     * "a+b%26c". Numbers, booleans and arrays are copied unchanged, including any strings inside
     * arrays.
     */
    private JSONObject encodeParams(JSONObject params) {
        JSONObject encoded = new JSONObject();
        for (Map.Entry<String, Object> p : params.entrySet()) {
            Object value = p.getValue();
            if (value instanceof JSONObject) {
                encoded.put(p.getKey(), encodeParams((JSONObject)value));
            } else if (value instanceof String) {
                encoded.put(p.getKey(), URLEncoder.encode((String)value));
            } else {
                encoded.put(p.getKey(), p.getValue());
            }
        }

        return encoded;
    }
}
