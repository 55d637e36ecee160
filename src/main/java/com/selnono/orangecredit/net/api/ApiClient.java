/*
 * Sends a request model to the server in encrypted form and turns the reply into a decrypted
 * response for the chain. process first merges the request fields with device fields and
 * URL-encodes every string value. It then encrypts the result with keys made fresh for this call
 * and posts it as a "payload" field under the request's key. The reply is mapped into a
 * DecryptResponse built with those same keys. The Retrofit service is built once in the
 * constructor and reused for every call.
 */
package com.selnono.orangecredit.net.api;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.net2.DeviceInfo;
import com.selnono.orangecredit.net2.crypto.CipherKeys;
import com.selnono.orangecredit.net2.crypto.CryptoUtils;
import com.selnono.orangecredit.net.model.DecryptResponse;
import com.selnono.orangecredit.net.model.ServerResponse;
import com.selnono.orangecredit.net.model.request.BaseRequest;
import com.selnono.orangecredit.net.service.ApiService;
import com.selnono.orangecredit.util.Logger;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.velraren.spiderman.ChainLink;
import org.velraren.spiderman.model.Request;
import org.velraren.spiderman.model.Response;

public class ApiClient extends ChainLink<BaseRequest, Void, Void, DecryptResponse> {

    private ApiService apiService;

    public ApiClient() {
        super();

        // Connect and read each time out after 30 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();

        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
        // newBuilder keeps the timeouts set above, so the logging client differs only by the
        // interceptor; BASIC logs just the request and response lines, not the bodies.
        OkHttpClient newHttpClient = okHttpClient
                .newBuilder()
                .addInterceptor(loggingInterceptor)
                .build();
        // The base URL can be overridden with the system property "orangecredit.server". The Gson
        // converter and the RxJava2 adapter let ApiService return an Observable of ServerResponse,
        // which process then maps.
        Retrofit retrofit = new Retrofit.Builder()
                .client(newHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("orangecredit.server", "https://app.server.example/galaxy_orange_appserver/app/"))
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    @Override
    public Observable<Response<DecryptResponse>> process(final Request<BaseRequest> request) {
        JSONObject params = buildParams(request.getValue());
        JSONObject encodedParams = encodeParams(params);//需要将中文进行URL转码

        // The mapping function below captures these keys, so each reply is decrypted with the
        // material of its own request.
        final CipherKeys cipher = CryptoUtils.generateKeys(); //创建加密材料

        // If encryption throws, the payload stays an empty string and the request is still sent.
        String cipherStr = "";
        try {
            cipherStr = CryptoUtils.encrypt(encodedParams.toJSONString(), cipher); // 加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("request: "+params);

        JSONObject cipherParam = new JSONObject();
        cipherParam.put("payload", cipherStr);
        cipherParam.put("ver_sdk", "1.0");

        //实际发起Retrofit请求
        return apiService.request(request.getKey(), cipherParam)
                .map(new io.reactivex.functions.Function<ServerResponse, Response<DecryptResponse>>() {
                    @Override
                    public Response<DecryptResponse> apply(@NonNull ServerResponse serverResponse) throws Exception {
                        // A null reply is passed on as null, with no Response built.
                        if (serverResponse == null){
                            return null;
                        }
                        Response<DecryptResponse> response = new Response<>();
                        // Uses the cipher created for this request.
                        DecryptResponse decryptResponse = new DecryptResponse(serverResponse, cipher);

                        //日志记录返回数据
                        Logger.log(request.getKey()+" : \ncode: "+decryptResponse.retCode+"\ntime: "+decryptResponse.serverTime+"\nmsg: "+decryptResponse.retMsg+"\ndata: "+decryptResponse.data);

                        response.setResult(decryptResponse);
                        return response;
                    }
                });
    }

    /**
     * The fastjson round trip turns the request model into a mutable JSONObject. A null request
     * yields only the device fields. putAll runs last, so a device key overwrites a request field
     * of the same name.
     */
    private JSONObject buildParams(BaseRequest request){
        JSONObject params;
        if (request != null){
            //将model转回params
            params = JSON.parseObject(JSON.toJSONString(request));
        }else{
            params = new JSONObject();
        }
        //获取统一的设备参数
        DeviceInfo deviceInfo = DeviceInfo.getInstance(UApplication.getInstance());
        Map<String, Object> deviceMap = deviceInfo.toParams();
        params.putAll(deviceMap);
        return params;
    }

    /**
     * 对params中的value进行URL编码
     */
    private JSONObject encodeParams(JSONObject params){
        // Nested JSONObjects are encoded recursively and strings are URL-encoded, so "a b" becomes
        // "a+b". Every other value, arrays included, is copied as is, so strings inside arrays are
        // not encoded.
        JSONObject encodedParams = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object v = entry.getValue();
            if (v instanceof JSONObject){
                encodedParams.put(entry.getKey(), encodeParams((JSONObject)v)); //递归
            }else if (v instanceof String){
                encodedParams.put(entry.getKey(), URLEncoder.encode((String)v));
            }else{
                encodedParams.put(entry.getKey(), entry.getValue());
            }

        }
        return encodedParams;
    }

    /**
     * Returns this class as the key that identifies the link.
     */
    @Override
    public Class getKeyClass() {
        return ApiClient.class;
    }
}
