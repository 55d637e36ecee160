/*
 * Re-enters PowerfulRouter with a URL string. navigate casts the context to Activity, so it needs
 * an Activity context or throws ClassCastException.
 */
package com.selnono.orangecredit.router.powerful;

import android.app.Activity;
import android.content.Context;

import com.selnono.orangecredit.router.Target;

public class UrlTarget implements Target {
    private String url;

    public UrlTarget(String url) {
        this.url = url;
    }

    @Override
    public void navigate(Context context) {
        PowerfulRouter.open((Activity) context, url);
    }
}
