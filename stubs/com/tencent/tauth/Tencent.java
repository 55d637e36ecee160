// Stand-in for com.tencent.tauth.Tencent of the QQ open SDK (not on Maven Central) together with
// the QQ app it hands shares to: there is no QQ app here, so a share is answered at once through
// the listener with onComplete({"ret":0}).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * The activity and params are ignored here, whereas the SDK's Tencent uses them to build the
     * share it sends to QQ.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    private void share(IUiListener listener) {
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
}
