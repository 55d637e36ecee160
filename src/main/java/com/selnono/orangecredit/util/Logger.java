/*
 * Debug log under one fixed tag; String.valueOf turns a null message into "null".
 */
package com.selnono.orangecredit.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "orangecredit";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
