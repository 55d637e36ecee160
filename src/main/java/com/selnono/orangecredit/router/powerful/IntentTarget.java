/*
 * Starts a prebuilt Intent. Because the same object is kept, extras added to it before navigate
 * are the ones sent.
 */
package com.selnono.orangecredit.router.powerful;

import android.content.Context;
import android.content.Intent;

import com.selnono.orangecredit.router.Target;

public class IntentTarget implements Target {

    private Intent intent;

    public IntentTarget(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void navigate(Context context) {
        context.startActivity(intent);
    }
}
