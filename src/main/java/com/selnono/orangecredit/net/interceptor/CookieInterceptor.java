/*
 * Keeps an in-memory cookie jar in a static map keyed by exact host name, so the jar is shared by
 * every instance and lasts only as long as the process. Before each request, the stored pairs for
 * the host are joined into one Cookie header. After the response, each Set-Cookie pair is stored
 * under that host.
 */
package com.selnono.orangecredit.net.interceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 保存服务器下发的 Cookie（按 host），之后发往同一 host 的请求带上它们
 */
public class CookieInterceptor implements Interceptor {

    private static final Map<String, Map<String, String>> cookies = new LinkedHashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        String header = cookieHeader(host);
        if (header != null) {
            // header() replaces any Cookie header the request already had.
            request = request.newBuilder().header("Cookie", header).build();
        }
        Response response = chain.proceed(request);
        for (String setCookie : response.headers("Set-Cookie")) {
            // Only the name=value part before the first ';' is kept, so Path, Domain and expiry
            // attributes are ignored. Example: "SID=abc; Path=/" stores SID -> abc.
            String pair = setCookie.split(";", 2)[0];
            int eq = pair.indexOf('=');
            // eq > 0 skips entries that have no '=' or an empty name.
            if (eq > 0) {
                synchronized (cookies) {
                    Map<String, String> hostCookies = cookies.get(host);
                    if (hostCookies == null) {
                        hostCookies = new LinkedHashMap<>();
                        cookies.put(host, hostCookies);
                    }
                    // A repeated name overwrites its value but keeps its original position in the
                    // header.
                    hostCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return response;
    }

    private static String cookieHeader(String host) {
        synchronized (cookies) {
            Map<String, String> hostCookies = cookies.get(host);
            if (hostCookies == null || hostCookies.isEmpty()) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> cookie : hostCookies.entrySet()) {
                if (builder.length() > 0) {
                    builder.append("; ");
                }
                builder.append(cookie.getKey()).append('=').append(cookie.getValue());
            }
            return builder.toString();
        }
    }
}
