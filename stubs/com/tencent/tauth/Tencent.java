// Stand-in for com.tencent.tauth.Tencent of the QQ open SDK (not on Maven Central) together with
// the QQ app it hands shares to: there is no QQ app here, so a share is kept (readable through
// getLastShare / getLastShareTarget) and answered at once through the listener: onError when the
// app id, the title or the target url is missing, else onComplete with {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class Tencent {

    public static final String TARGET_QQ = "qq";
    public static final String TARGET_QZONE = "qzone";

    private static Bundle lastShare;
    private static String lastShareTarget;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(TARGET_QQ, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(TARGET_QZONE, params, listener);
    }

    private void share(String target, Bundle params, IUiListener listener) {
        if (TextUtils.isEmpty(appId) || "0".equals(appId)) {
            listener.onError(new UiError()); // no app id
            return;
        }
        if (TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError(new UiError()); // title and targetUrl are required
            return;
        }
        synchronized (Tencent.class) {
            lastShare = new Bundle(params);
            lastShareTarget = target;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (Exception ignored) {
        }
        listener.onComplete(response);
    }

    /** Shares are answered at once, so no result is ever waiting for an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** What the QQ app was last asked to share (a copy of the Bundle), or null. */
    public static synchronized Bundle getLastShare() {
        return lastShare == null ? null : new Bundle(lastShare);
    }

    /** TARGET_QQ or TARGET_QZONE for the last share, or null. */
    public static synchronized String getLastShareTarget() {
        return lastShareTarget;
    }
}
