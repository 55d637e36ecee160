package com.selnono.orangecredit.net2.api;

import b.a.y;

import com.a.a.e_2;
import com.selnono.orangecredit.net2.model.ServerResponse;

import f.c.o;
import f.c.s;

/**
 * 网络请求接口
 */
public interface ApiService {
    /**
     * path fills {path}, so callers pass it without the ".htm" suffix.
     */
    @o(a = "{path}.htm")
    y<ServerResponse> postForm(@s(a = "path", b = true) String path, @f.c.a_2 e_2 request);
}
