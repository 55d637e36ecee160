/*
 * Keeps the current user in two places at once, the application object and UserRelatedCache.
 * Logout clears both of them and PreferenceStore. Token expiry goes through the same logout, then
 * broadcasts LogoutEvent and opens LoginActivity.
 */
package com.selnono.orangecredit.engine.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.activity.LoginActivity;
import com.selnono.orangecredit.engine.cache.UserRelatedCache;
import com.selnono.orangecredit.model.domain.UserInfo;
import com.selnono.orangecredit.model.event.LogoutEvent;
import com.selnono.orangecredit.net.api.PreferenceStore;
import com.selnono.orangecredit.util.EventBusHelper;

/**
 * The logged-in user: kept in UApplication and, encrypted, in UserRelatedCache.
 */
public class SessionManager {

    public static void login(Context context, UserInfo userInfo) {
        // Both stores are written together, so the in-memory user and the cached user stay in
        // step.
        UApplication.getInstance().setUserInfo(userInfo);
        UserRelatedCache.INSTANCE.setUserInfo(userInfo);
    }

    /**
     * Forgets the user and every cached data of that user.
     */
    public static void logout(Context context) {
        UApplication.getInstance().setUserInfo(null);
        UserRelatedCache.INSTANCE.clearAll();
        PreferenceStore.getInstance().clear();
    }

    /**
     * The server answered 1105: the token is no longer valid, so the user is logged out and the
     * login screen opens.
     */
    public static void handleTokenExpired(Activity activity) {
        logout(activity);
        // The event is posted after logout, so subscribers already see no user.
        EventBusHelper.post(new LogoutEvent());
        // A null or finishing activity skips the login screen, but the session has already been
        // cleared either way.
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }
}
