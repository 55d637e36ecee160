/*
 * Stores string pairs for the network cache in a private SharedPreferences file named by
 * PREFS_NAME. The store is exposed as one lazily created static instance. get, put and remove
 * ignore null keys, and writes use apply, so they show in memory at once and reach disk later.
 */
package com.selnono.orangecredit.net.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.net.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.velraren.spiderman.cache.KeyValueStore;

public class PreferenceStore implements KeyValueStore<String, String> {

    private static final String PREFS_NAME = "spiderman_net_saver";

    private static final String MENU_JSON = "{\"menuList\":[{\"name\":\"首页\",\"icon\":\"https://img.cdn.example/test/galaxy/20190426165919.png\",\"url\":\"native://home\"},{\"name\":\"贷款超市\",\"icon\":\"https://img.cdn.example/test/galaxy/20190426170038.png\",\"url\":\"http://testweb.site.example/orange/app_withdrawal\"},{\"name\":\"社区\",\"icon\":\"https://img.cdn.example/test/galaxy/20190426170003.png\",\"url\":\"native://community\"},{\"name\":\"报告\",\"icon\":\"https://img.cdn.example/test/galaxy/20190426165949.png\",\"url\":\"http://testweb.site.example/orange/app_record?listType=1\"},{\"name\":\"我的\",\"icon\":\"https://img.cdn.example/test/galaxy/20190426170019.png\",\"url\":\"native://mine\"}]}";

    private static PreferenceStore instance;

    private SharedPreferences prefs;

    private Map<String, String> cache = new HashMap<>();

    /**
     * A null context throws at once, so a store never exists without prefs.
     */
    private PreferenceStore(Context context){
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(){
        return getInstance(UApplication.getInstance());
    }

    /**
     * Only the first call uses its context; later calls return that same instance and ignore their
     * argument.
     */
    public static PreferenceStore getInstance(Context context){
        if (instance == null){
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    @Override
    public String get(String key) {
        if (prefs == null || key == null) {
            return null;
        }
        // A missing key returns null, the same as a null key.
        return prefs.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        // A null value is dropped rather than stored, so put(key, null) leaves an existing entry;
        // use remove to delete one.
        if (prefs == null || key == null || value == null) {
            return;
        }
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public void remove(String key) {
        if (prefs == null || key == null) {
            return;
        }
        prefs.edit().remove(key).apply();
    }

    /**
     * Removes only the entry under ApiUrls.ORDER_LIST_URL; all other keys stay.
     */
    public void clear() {
        if (prefs == null) {
            return;
        }
        prefs.edit().remove(ApiUrls.ORDER_LIST_URL).apply();
    }
}
