/*
 * Builds an explicit intent for the activity class, adds each pair as a string extra and starts it
 * from the given context.
 */
package com.selnono.orangecredit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.Pair;

/**
 * Starts an activity with string extras given as key to value pairs.
 */
public class IntentStarter {

    @SafeVarargs
    public static void startActivityWithParams(Context context, Class<? extends Activity> cls, Pair<String, String>... params) {
        Intent intent = new Intent(context, cls);
        for (Pair<String, String> param : params) {
            // If a key repeats, the last value wins, since putExtra overwrites.
            intent.putExtra(param.getFirst(), param.getSecond());
        }
        context.startActivity(intent);
    }
}
