/*
 * Shows app download progress in a dialog tied to an Activity and opens the package installer when
 * the download completes. Progress reaches the dialog in kilobytes. On completion the dialog stays
 * open with a retry action that opens the installer again. On failure the dialog closes and a
 * toast is shown.
 */
package com.selnono.orangecredit.engine.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.selnono.orangecredit.dialog.UpdateProgressDialog;
import com.selnono.orangecredit.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

public class UpdateDialogView implements UpdateView {

    private Activity activity;
    UpdateProgressDialog dialog;

    public UpdateDialogView(Activity activity) {
        this.activity = activity;
        dialog = new UpdateProgressDialog(activity);
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void updateProgress(long finished, long total) {
        // Byte counts become whole kilobytes here, e.g. 1536000 of 3072000 bytes are shown as 1500
        // of 3000.
        dialog.setProgress(finished / 1024, total / 1024);
    }

    @Override
    public void onDownloadComplete(final File file) {
        // The retry listener is set before the first install attempt, so if the installer is
        // closed the user can start it again from the still-open dialog with the same file.
        dialog.setRetryListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                installApk(file);
            }
        });
        installApk(file);
    }

    @Override
    public void onDownloadFailed() {
        dialog.dismiss();
        ToastUtils.showToast(activity, "更新遇到问题，请稍后再试");
    }

    /**
     * Does nothing for a null or missing file. Otherwise it builds a view intent with a
     * FileProvider content Uri and per-handler read and write grants from Android 7.0 on, and a
     * plain file Uri below that.
     */
    private void installApk(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(activity, "com.selnono.orangereport.fileprovider", file);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // 授予目录临时共享权限
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }
}
