/*
 * Wraps a Target with a login requirement and, on start, either navigates at once or shows the
 * login screen instead. A RouterEvent of type DIRECT is posted just before each direct navigation.
 * When login is required and no user info is held, the target is not navigated in that call.
 * Instead the activity is kept on the builder and LoginActivity is started.
 */
package com.selnono.orangecredit.router;

import android.app.Activity;
import android.content.Intent;

import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.activity.LoginActivity;
import com.selnono.orangecredit.model.event.RouterEvent;
import com.selnono.orangecredit.util.EventBusHelper;

public class Router {

    public enum LoginRequirement {
        NONE, LOGIN, AUTH
    }

    public static class RouteBuilder {
        private Target target;
        private LoginRequirement loginRequirement = LoginRequirement.NONE;
        private Activity activity;

        private RouteBuilder(Target target) {
            this.target = target;
        }

        public RouteBuilder setLoginRequirement(LoginRequirement loginRequirement) {
            this.loginRequirement = loginRequirement;
            return this;
        }

        public void start(Activity activity) {
            // A null or finishing activity makes start return silently, so no event is posted and
            // nothing is launched.
            if(activity == null || activity.isFinishing()){
                return;
            }
            if (loginRequirement == LoginRequirement.NONE) {
                EventBusHelper.post(new RouterEvent(RouterEvent.Type.DIRECT));
                target.navigate(activity);
            } else {
                // LOGIN and AUTH are handled alike. Both only check that user info is present.
                if (UApplication.getInstance().getUserInfo() == null) {
                    // The activity stays on the builder while the login screen is up. It is
                    // cleared only after a direct navigation in the branch below.
                    this.activity = activity;
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    EventBusHelper.post(new RouterEvent(RouterEvent.Type.DIRECT));
                    target.navigate(activity);
                    this.activity = null;
                }
            }
        }

    }

    public static RouteBuilder builder(Target target) {
        return new RouteBuilder(target);
    }
}
