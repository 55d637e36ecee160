package com.selnono.orangecredit.net.api;

import b.a.b.f_2;
import b.a.y;

import com.a.a.a_2;
import com.a.a.e_2;
import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.net.DeviceInfo;
import com.selnono.orangecredit.net.cipher.CipherData;
import com.selnono.orangecredit.net.cipher.CryptoUtils;
import com.selnono.orangecredit.net.model.DecryptResponse;
import com.selnono.orangecredit.net.model.ServerResponse;
import com.selnono.orangecredit.net.model.request.BaseRequest;
import com.selnono.orangecredit.net.service.ApiService;
import com.selnono.orangecredit.util.Logger;

import d.z;

import f.a.a.h;
import f.n;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.velraren.spiderman.ChainLink;
import org.velraren.spiderman.model.Request;
import org.velraren.spiderman.model.Response;

/**
 * Network link of the chain: encrypts the request fields, sends them under the request key and
 * wraps the reply.
 */
public class ApiClient extends ChainLink<BaseRequest, Void, Void, DecryptResponse> {

    private ApiService apiService;

    public ApiClient() {
        super();

        z.a_2 builder = new z.a_2();
        builder.a(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        z okHttpClient = builder.c();

        d.b.a_2 loggingInterceptor = new d.b.a_2();
        loggingInterceptor.a(d.b.a_2.a_3.BASIC);
        z newHttpClient = okHttpClient
                .A()
                .a(loggingInterceptor)
                .c();
        n retrofit = new n.a_2()
                .a(newHttpClient)
                .a(f.b.a.a_2.a())
                .a(h.a())
                .a("https://app.server.example/galaxy_orange_appserver/app/")
                .a();

        apiService = retrofit.a(ApiService.class);
    }

    @Override
    public y<Response<DecryptResponse>> process(final Request<BaseRequest> request) {
        e_2 params = buildParams(request.getValue());
        e_2 encodedParams = encodeParams(params);//需要将中文进行URL转码

        // New key material for each call; the reply handler captures this same instance, which is
        // why it is final.
        final CipherData cipher = CryptoUtils.newCipherData(); //创建加密材料

        String cipherStr = "";
        try {
            cipherStr = CryptoUtils.encrypt(encodedParams.a(), cipher); // 加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the params before URL encoding, not the encrypted text.
        Logger.log("request: "+params);

        // Only payload and ver_sdk go out as plain fields; every request and device field travels
        // inside payload.
        e_2 cipherParam = new e_2();
        cipherParam.a("payload", cipherStr);
        cipherParam.a("ver_sdk", "1.0");

        //实际发起Retrofit请求
        return apiService.request(request.getKey(), cipherParam)
                .o(new b.a.f.h<Object, Response<DecryptResponse>>() {
                    @Override
                    public Response<DecryptResponse> apply(@f_2 Object serverResponse) throws Exception {
                        if (serverResponse == null){
                            return null;
                        }
                        Response<DecryptResponse> response = new Response<>();
                        // Uses the cipher created for this request; the cast expects the service
                        // to hand back a ServerResponse.
                        DecryptResponse decryptResponse = new DecryptResponse((ServerResponse)serverResponse, cipher);

                        //日志记录返回数据
                        Logger.log(request.getKey()+" : \ncode: "+decryptResponse.retCode+"\ntime: "+decryptResponse.serverTime+"\nmsg: "+decryptResponse.retMsg+"\ndata: "+decryptResponse.data);

                        response.setResult(decryptResponse);
                        return response;
                    }
                });
    }

    /**
     * A null request still yields a map holding the device params.
     */
    private e_2 buildParams(BaseRequest request){
        e_2 params;
        if (request != null){
            //将model转回params
            params = a_2.b(a_2.a(request));
        }else{
            params = new e_2();
        }
        //获取统一的设备参数
        DeviceInfo deviceInfo = DeviceInfo.getInstance(UApplication.getInstance());
        Map<String, Object> deviceMap = deviceInfo.getParams();
        params.putAll(deviceMap);
        return params;
    }

    /**
     * 对params中的value进行URL编码
     */
    private e_2 encodeParams(e_2 params){
        e_2 encodedParams = new e_2();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object v = entry.getValue();
            if (v instanceof e_2){
                encodedParams.a(entry.getKey(), encodeParams((e_2)v)); //递归
            }else if (v instanceof String){
                // The one-argument encode uses the platform default charset and turns spaces into
                // '+', e.g. "a b" becomes "a+b".
                encodedParams.a(entry.getKey(), URLEncoder.encode((String)v));
            }else{
                encodedParams.a(entry.getKey(), entry.getValue());
            }

        }
        return encodedParams;
    }

    @Override
    public Class getKeyClass() {
        return ApiClient.class;
    }
}
