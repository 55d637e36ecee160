/*
 * Reads the CHANNEL entry of the application's manifest meta-data and returns it as a string. It
 * falls back to "official" when the package lookup fails, the meta-data bundle is absent or the
 * key is missing.
 */
package com.selnono.orangecredit.engine.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel of this build, from the manifest meta-data CHANNEL.
 */
public class ChannelHelper {

    private static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("CHANNEL") != null) {
                // String.valueOf is used because the bundle may hold a non-string value, such as
                // an Integer for a numeric android:value.
                return String.valueOf(metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
