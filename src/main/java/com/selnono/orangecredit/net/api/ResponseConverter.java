/*
 * Turns requests and responses into strings for a cache backed by PreferenceStore. Entries are
 * keyed by the request key alone. The DecryptResponse result is written as fastjson JSON and
 * parsed back into a new Response on read.
 */
package com.selnono.orangecredit.net.api;

import com.alibaba.fastjson.JSON;
import com.selnono.orangecredit.net.model.DecryptResponse;
import com.selnono.orangecredit.net.model.request.BaseRequest;

import org.velraren.spiderman.cache.AbstractCache;
import org.velraren.spiderman.model.Request;
import org.velraren.spiderman.model.Response;

public class ResponseConverter extends AbstractCache<Request<BaseRequest>, Response<DecryptResponse>, String, String> {


    public ResponseConverter() {
        super();
        setStore(PreferenceStore.getInstance());
    }

    /**
     * The request body is not part of the key, so two requests with the same key but different
     * parameters share one entry.
     */
    @Override
    public String toKey(Request<BaseRequest> request) {
        return request.getKey();
    }

    @Override
    public Response<DecryptResponse> fromStoredValue(String jsonStr) {
        Response<DecryptResponse> response = new Response<>();
        response.setResult(JSON.parseObject(jsonStr, DecryptResponse.class));
        return response;
    }

    @Override
    public String toStoredValue(Response<DecryptResponse> response) {
        //存入的时候经过model类json格式化
        return JSON.toJSONString(response.getResult());
    }
}
