/*
 * Launches a fixed activity class, building a new explicit Intent from the given context on each
 * navigate call.
 */
package com.selnono.orangecredit.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityTarget implements Target {

    private Class<? extends Activity> activityClass;

    public ActivityTarget(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public void navigate(Context context) {
        context.startActivity(new Intent(context, activityClass));
    }
}
