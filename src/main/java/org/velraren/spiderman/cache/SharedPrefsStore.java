/*
 * Persists string pairs in one private Android SharedPreferences file, so stored entries outlast
 * the process. The interface methods forward to helpers that quietly ignore null keys, and null
 * values on write, instead of throwing.
 */
package org.velraren.spiderman.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements KeyValueStore<String, String> {

    private static final String PREFS_NAME = "spiderman_string_saver";

    private SharedPreferences prefs;

    public SharedPrefsStore(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Every instance opens the same named file, so entries written through one instance are
        // visible through the others.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, String value) {
        writeString(key, value);
    }

    @Override
    public String get(String key) {
        return readString(key);
    }

    @Override
    public void remove(String key) {
        removeString(key);
    }

    /**
     * reads a saved String from SharedPreferences.
     * @return String saved, or null if none.
     */
    public String readString(String key) {
        if (prefs == null || key == null) {
            return null;
        }
        return prefs.getString(key, null);
    }

    /**
     * writes a String to SharedPreferences.
     */
    public void writeString(String key, String value) {
        // A null value is dropped rather than stored, so it cannot clear a key; remove does that.
        if (prefs == null || key == null || value == null) {
            return;
        }
        // apply saves to disk in the background but updates the in-memory copy at once, so a
        // following get sees the value.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * removes a saved String if key is available in the store.
     */
    public void removeString(String key) {
        if (prefs == null || key == null) {
            return;
        }
        prefs.edit().remove(key).apply();
    }
}
