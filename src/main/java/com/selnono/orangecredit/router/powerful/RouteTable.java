/*
 * Static registry from exact native route URLs to RouteEntry values, filled once when the class
 * loads. find is a plain map lookup that returns null for an unregistered URL, which openNative
 * turns into a parse error.
 */
package com.selnono.orangecredit.router.powerful;

import com.selnono.orangecredit.activity.BankcardActivity;
import com.selnono.orangecredit.activity.HomeActivity;
import com.selnono.orangecredit.activity.ModifyPwdActivity;
import com.selnono.orangecredit.activity.SettingActivity;
import com.selnono.orangecredit.router.Router;

import java.util.HashMap;
import java.util.Map;

public class RouteTable {
    /**
     * Keys are the RouteUrls values read at class load. Reassigning those non-final fields later
     * does not change the table.
     */
    private static Map<String, RouteEntry> routes = new HashMap<>();

    static {
        // Home is the only route here that needs no login. The other three registered routes
        // require LOGIN.
        routes.put(RouteUrls.homeUrl, new RouteEntry(HomeActivity.class, Router.LoginRequirement.NONE));
        routes.put(RouteUrls.settingUrl, new RouteEntry(SettingActivity.class, Router.LoginRequirement.LOGIN));
        routes.put(RouteUrls.modifyPwdUrl, new RouteEntry(ModifyPwdActivity.class, Router.LoginRequirement.LOGIN));
        routes.put(RouteUrls.bankcardUrl, new RouteEntry(BankcardActivity.class, Router.LoginRequirement.LOGIN));
    }

    public static RouteEntry find(String url){
        return routes.get(url);
    }
}
