/*
 * Lazily creates one process-wide instance over a private SharedPreferences file, and exposes the
 * hide flag and a persistent client id. The no-argument getInstance passes the application
 * instance. The constructor always keeps the application context, so no Activity is retained,
 * whichever caller comes first.
 */
package com.selnono.orangecredit.engine.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnono.orangecredit.UApplication;

import java.util.UUID;

/**
 * App-wide settings: the audit-hide status and this installation's client id.
 */
public class DefaultPreference {

    private static final String PREFS_NAME = "default_preference";
    private static final String KEY_HIDE_STATUS = "hide_status";
    private static final String KEY_CLIENT_ID = "client_id";

    private static DefaultPreference instance;

    private SharedPreferences prefs;

    private DefaultPreference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static DefaultPreference getInstance() {
        return getInstance(UApplication.getInstance());
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the context of any
     * later call is ignored.
     */
    public static synchronized DefaultPreference getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultPreference(context);
        }
        return instance;
    }

    /**
     * True while the app runs in audit-hide mode (fixed tabs, repay home page, bundled pages).
     */
    public boolean isHideStatus() {
        // Returns false until setHideStatus has stored a value.
        return prefs.getBoolean(KEY_HIDE_STATUS, false);
    }

    public boolean getHideStatus() {
        return isHideStatus();
    }

    public void setHideStatus(boolean hideStatus) {
        // apply() writes to disk in the background, while reads in this process see the new value
        // at once.
        prefs.edit().putBoolean(KEY_HIDE_STATUS, hideStatus).apply();
    }

    /**
     * Id of this installation, made on first use and kept.
     */
    public String getClientId() {
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            // A random UUID with its dashes removed, which gives 32 hex characters. It is stored,
            // so later calls return the same id until the app data is cleared.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }
}
