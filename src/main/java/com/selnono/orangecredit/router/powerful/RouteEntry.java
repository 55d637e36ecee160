/*
 * Pairs an activity class with the login requirement Router applies before opening it. RouteTable
 * builds these and openNative reads both fields.
 */
package com.selnono.orangecredit.router.powerful;

import com.selnono.orangecredit.router.Router;

public class RouteEntry {
    public Class activityClass;
    public Router.LoginRequirement loginRequirement;

    public RouteEntry(Class activityClass, Router.LoginRequirement loginRequirement) {
        this.activityClass = activityClass;
        this.loginRequirement = loginRequirement;
    }
}
