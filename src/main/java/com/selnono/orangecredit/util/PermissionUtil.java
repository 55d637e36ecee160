/*
 * Turns the results of a runtime permission request into one Chinese tip that names each denied
 * group. showPermissionDialog shows such a tip with a button that opens this app's system settings
 * page. A null tip from the first method means nothing was denied.
 */
package com.selnono.orangecredit.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Explains denied runtime permissions and offers the app's settings page.
 */
public class PermissionUtil {

    /**
     * @return the tip naming every denied permission, or null when all were granted
     */
    public static String getDeniedPermissionTip(String[] permissions, int[] grantResults) {
        // LinkedHashSet drops repeated names while keeping request order: coarse and fine location
        // denied together give one 位置.
        Set<String> names = new LinkedHashSet<>();
        // Bounded by both arrays, so arrays of different lengths cannot index past either one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Anything other than GRANTED counts as denied.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                names.add(getPermissionName(permissions[i]));
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        // e.g. if camera and then storage are denied, 相机、存储 goes between this prefix and the
        // closing 权限.
        StringBuilder tip = new StringBuilder("请在设置中允许橙子使用");
        boolean first = true;
        for (String name : names) {
            // The separator goes only between names.
            if (!first) {
                tip.append("、");
            }
            tip.append(name);
            first = false;
        }
        return tip.append("权限").toString();
    }

    private static String getPermissionName(String permission) {
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "位置";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.READ_SMS:
                return "短信";
            default:
                // An unknown permission shows its last dotted segment, e.g.
                // android.permission.RECORD_AUDIO gives RECORD_AUDIO.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }

    /**
     * Shows the tip with a button that opens the app's settings page.
     */
    public static void showPermissionDialog(final Activity activity, String tip, DialogInterface.OnClickListener cancelListener) {
        // No dialog for a missing or finishing activity, because its window can no longer host
        // one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(tip)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package: uri with this app's name opens this app's own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", cancelListener)
                .show();
    }
}
