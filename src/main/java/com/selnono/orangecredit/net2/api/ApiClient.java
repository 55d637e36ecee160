package com.selnono.orangecredit.net2.api;

import b.a.b.f_2;
import b.a.y;

import com.a.a.a_2;
import com.a.a.e_2;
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

import d.z;

import f.a.a.h;
import f.n;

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
        z.a_2 builder = new z.a_2();
        builder.a(30L, TimeUnit.SECONDS);
        builder.b(30L, TimeUnit.SECONDS);

        z client = builder.c();
        d.b.a_2 logger = new d.b.a_2();
        logger.a(d.b.a_2.a_3.BASIC);

        // service uses this client alone; cookieService is built from it with a CookieInterceptor
        // added.
        z loggingClient = client.A().a(logger).c();

        service = new n.a_2()
                .a(loggingClient)
                .a(f.b.a.a_2.a())
                .a(h.a())
                .a("https://api.service.example/appserver/app/")
                .a()
                .a(ApiService.class);

        CookieInterceptor cookieInterceptor = new CookieInterceptor();
        client = loggingClient.A().a(cookieInterceptor).c();

        cookieService = new n.a_2()
                .a(client)
                .a(f.b.a.a_2.a())
                .a(h.a())
                .a("https://api.service.example/appserver/app/")
                .a()
                .a(ApiService.class);
    }

    /**
     * The holder class defers creating the singleton until the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    // 请求
    public <T> y<BaseResponse<T>> request(String transcode, String url, BaseRequest request, Class<T> type) {
        return doRequest(service, transcode, url, request, type);
    }

    // 经额外拦截器的请求
    public <T> y<BaseResponse<T>> requestWithCookies(String transcode, String url, BaseRequest request, Class<T> type) {
        return doRequest(cookieService, transcode, url, request, type);
    }

    /**
     * Flow: request fields plus device info and transcode are URL-encoded, encrypted with keys
     * made for this call, and sent as "payload". The mapper captures the same keys to decrypt the
     * response data, so keys must never be shared between calls.
     */
    public <T> y<BaseResponse<T>> doRequest(
            ApiService service, final String transcode, final String path,
            final BaseRequest request, final Class<T> responseType) {

        e_2 params = buildParams(transcode, request);
        e_2 encodedParams = encodeParams(params);

        final CipherKeys keys = CryptoUtils.generateKeys();
        String encrypted = "";
        try {
            encrypted = CryptoUtils.encrypt(encodedParams.a(), keys);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.log("request: " + params);

        e_2 reqParams = new e_2();
        reqParams.a("payload", encrypted);
        reqParams.a("ver_sdk", "1.0");

        return service
                .postForm(path, reqParams)
                .o(new b.a.f.h<ServerResponse, BaseResponse<T>>() {
                    @Override
                    public BaseResponse<T> apply(@f_2 ServerResponse resp) throws Exception {
                        // A null server response maps to a null result.
                        if (resp == null) {
                            return null;
                        }

                        // code, msg and serverTime are copied even on failure. data stays unset
                        // unless the call succeeded, data was sent, decryption returned non-null
                        // and responseType is given.
                        BaseResponse<T> response = new BaseResponse<>();

                        response.code = resp.retCode;
                        response.msg = resp.retMsg;
                        response.serverTime = resp.serverTime;

                        Logger.log((responseType != null ? responseType.getSimpleName() : "") + " : \ncode: " + response.code + "\ntime: " + response.serverTime + "\nmsg: " + response.msg);

                        if (resp.isSuccess() && resp.data != null) {
                            String data = DecryptUtils.decrypt(resp.data, keys);
                            Logger.log("data: " + data);
                            if (data != null) {
                                if (responseType != null) {
                                    response.data = a_2.a(data, responseType);
                                }
                            }
                        }

                        return response;
                    }
                });
    }

    private e_2 buildParams(String transcode, BaseRequest request) {
        e_2 params;
        if (request != null) {
            params = a_2.b(a_2.a(request));
        } else {
            params = new e_2();
        }

        // Device info is merged after the request fields, so a device key replaces a request field
        // of the same name.
        params.putAll(DeviceInfo.getInstance(UApplication.getInstance()).toParams());
        params.a("transcode", transcode);

        return params;
    }

    /**
     * Nested maps are encoded recursively. Only String values are URL-encoded, so "a b" becomes
     * "a+b"; other values are kept as they are.
     */
    private e_2 encodeParams(e_2 params) {
        e_2 encoded = new e_2();
        for (Map.Entry<String, Object> p : params.entrySet()) {
            Object value = p.getValue();
            if (value instanceof e_2) {
                encoded.a(p.getKey(), encodeParams((e_2)value));
            } else if (value instanceof String) {
                encoded.a(p.getKey(), URLEncoder.encode((String)value));
            } else {
                encoded.a(p.getKey(), p.getValue());
            }
        }

        return encoded;
    }
}
