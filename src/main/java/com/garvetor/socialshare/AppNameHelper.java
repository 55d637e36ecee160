/*
 * Looks up the running package's user-visible label through the PackageManager, and returns an
 * empty string if the package info cannot be found.
 */
package com.garvetor.socialshare;

import android.content.Context;
import android.content.pm.PackageManager;

class AppNameHelper {
    protected static String getAppName(Context context){
        PackageManager pm=context.getPackageManager();
        String appName;
        try{
            appName= pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(pm).toString();
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
            appName="";
        }
        return appName;
    }
}
