/*
 * Application class that keeps one static reference to itself and the logged-in user in memory.
 * onCreate sets the instance, loads the user from the cache and then starts ShareManager. getToken
 * reads the same field that setUserInfo replaces.
 */
package com.selnono.orangecredit;

import android.app.Application;

import com.garvetor.socialshare.ShareManager;
import com.selnono.orangecredit.engine.cache.UserRelatedCache;
import com.selnono.orangecredit.model.domain.UserInfo;

/**
 * The application: holds the logged-in user, read from UserRelatedCache at start.
 */
public class UApplication extends Application {

    private static UApplication instance;

    private UserInfo userInfo;

    public static UApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs.
        instance = this;
        userInfo = UserRelatedCache.INSTANCE.getUserInfo();
        ShareManager.init(this);
    }

    /**
     * @return the logged-in user, or null when nobody is logged in
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Changes only this field; nothing here writes UserRelatedCache.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * @return the session token, or null when nobody is logged in
     */
    public String getToken() {
        return userInfo == null ? null : userInfo.token;
    }
}
