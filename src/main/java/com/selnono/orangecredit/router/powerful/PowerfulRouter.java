/*
 * Turns a route URL string into a navigation. open splits off an optional parameter suffix after
 * the last "#Q#" into a RouteRequest, then picks the route type from the text before "://". Native
 * routes are looked up in RouteTable and started through Router with that entry's login
 * requirement and the parameters as extras. Web routes open WebActivity with the URL as an extra.
 * Parse failures show a short toast and are reported to CrashReport instead of propagating.
 */
package com.selnono.orangecredit.router.powerful;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selnono.orangecredit.activity.WebActivity;
import com.selnono.orangecredit.router.Router;
import com.selnono.orangecredit.router.Target;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PowerfulRouter {
    public static void open(Activity activity, String url, boolean useUM) {
        if(url == null){
            return;
        }

        // parseRequest catches its own errors, so the exception reaching showParseError comes from
        // parseRouteType or a failed native lookup.
        try {
            RouteRequest request = parseRequest(url, useUM);

            RouteType routeType = parseRouteType(url);
            switch (routeType) {
                case NATIVE:
                    openNative(activity, request);
                    break;
                case RN:
                    openRn(activity, request);
                    break;
                case WEB:
                    openWeb(activity, request);
                    break;
            }
        } catch (PowerfulRouterParseException e) {
            showParseError(activity, e);
        }
    }

    public static void open(Activity activity, String url) {
        open(activity, url, true);
    }

    private static void openRn(Context context, final RouteRequest request) {
    }

    private static void openNative(Activity activity, RouteRequest request) {
        RouteEntry routeEntry = RouteTable.find(request.url);
        if (routeEntry != null) {
            Intent intent = new Intent(activity, routeEntry.activityClass);
            applyParams(intent, request.params);

            Router.builder(new IntentTarget(intent))
                    .setLoginRequirement(routeEntry.loginRequirement)
                    .start(activity);
        } else {
            showParseError(activity, new PowerfulRouterParseException(request.url));
        }
    }

    private static void openWeb(Activity activity, final RouteRequest request) {
        Router.LoginRequirement loginRequirement;
        // Only the literal value "true" for key "login" asks for LOGIN. No suffix, any other
        // value, or a parse that stored no map leaves NONE.
        if (request.params != null && request.params.param != null
                && "true".equals(request.params.param.get("login"))) {
            loginRequirement = Router.LoginRequirement.LOGIN;
        } else {
            loginRequirement = Router.LoginRequirement.NONE;
        }

        Router.builder(new Target() {
            @Override
            public void navigate(Context context) {
                Intent intent = new Intent(context, WebActivity.class);
                // The extra carries the URL without its "#Q#" suffix.
                intent.putExtra("socialize_poster_url", request.url);
                // Parameters are applied inside navigate, so they are copied only when navigation
                // actually happens, after any login check.
                applyParams(intent, request.params);
                context.startActivity(intent);
            }
        }).setLoginRequirement(loginRequirement).start(activity);
    }

    /**
     * Copies param first and param_android second. putExtra overwrites, so on a shared key the
     * param_android value wins. A null map is skipped.
     */
    private static void applyParams(Intent intent, RouterParam param) {
        if (param == null) {
            return;
        }

        if(param.param != null){
            for (Map.Entry<String, String> entry : param.param.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        if(param.param_android != null){
            for (Map.Entry<String, String> entry : param.param_android.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
    }

    private static RouteType parseRouteType(String url) throws PowerfulRouterParseException {
        // The first "://" ends the scheme, and no separator means a parse error. Any scheme other
        // than "native" or "rn", e.g. "https", falls through to WEB.
        int index = url.indexOf("://");
        if (index == -1) {
            throw new PowerfulRouterParseException(url);
        } else {
            String type = url.substring(0, index);
            switch (type) {
                case "native":
                    return RouteType.NATIVE;
                case "rn":
                    return RouteType.RN;
            }

            return RouteType.WEB;
        }
    }

    private static RouteRequest parseRequest(String url, boolean useUM) throws PowerfulRouterParseException {
        RouteRequest request = new RouteRequest();

        int index = url.lastIndexOf("#Q#");
        if (index == -1) {
            request.url = url;
        } else {
            request.url = url.substring(0, index);
            String paramsStr = url.substring(index + 3);
            // A trailing marker with nothing after it leaves params null.
            if (paramsStr.length() == 0) {
                return request;
            }

            try {
                String[] params = paramsStr.split("&");
                request.params = new RouterParam();
                request.params.param = new HashMap<>(params.length);
                for (String param : params) {
                    // Limit -1 keeps empty values, so "k=" stores an empty string. "a=b=c" stores
                    // only "b", and a repeated key keeps its last value. A pair without "=" has no
                    // keyValue[1]. The exception is caught below, keeping the pairs read before
                    // it.
                    String[] keyValue = param.split("=", -1);
                    request.params.param.put(keyValue[0], URLDecoder.decode(keyValue[1], "utf-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return request;
    }

    public enum RouteType {
        NATIVE, WEB, RN
    }

    /**
     * Reports the error without rethrowing, so the caller simply returns after the toast.
     */
    private static void showParseError(Context context, PowerfulRouterParseException e) {
        Toast.makeText(context, "路由解析异常", Toast.LENGTH_SHORT).show();
        CrashReport.postCatchedException(e);
    }
}
