/*
 * Shows app download progress as one ongoing system notification and opens the package installer
 * when the download finishes. The constructor prepares one builder with an empty progress bar.
 * show() posts it, updateProgress() edits the same builder and posts it again under the same id,
 * and onDownloadComplete() or onDownloadFailed() removes it. Reposts are throttled by the last
 * kilobyte count and time, kept in two fields.
 */
package com.selnono.orangecredit.engine.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.selnono.orangecredit.R;

import java.io.File;
import java.util.List;

public class NotificationUpdateView implements UpdateView {

    private Context appContext;
    private NotificationManager notificationManager;

    /**
     * Every post and cancel uses this id, so each update replaces the previous notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private NotificationCompat.Builder builder;
    /**
     * Starts at -1 so the first update, even at 0k, passes the forward-progress check.
     */
    private long lastNotifiedK = -1;
    private long lastNotifyTime;

    public NotificationUpdateView(Context context) {
        this.appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(appContext).setSmallIcon(R.drawable.ic_download)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("下载中...")
                .setContentText("0k/0k")
                .setTicker("开始下载")
                .setProgress(100, 0, false);
    }

    @Override
    public void show() {
        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the user from clearing the notification during the download; it is
        // set again on every newly built notification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void updateProgress(long finished, long total) {
        // Worked example: finished 512000 and total 2048000 bytes give 500k of 2000k, so the bar
        // is set to 500 * 100 / 2000 = 25.
        final long finishedK = finished / 1024;
        final long totalK = total / 1024;
        long currentTime = SystemClock.elapsedRealtime();
        // 只在进度前进且距上次刷新超过 300ms 时更新通知
        if (finishedK <= lastNotifiedK ||
                (currentTime - lastNotifyTime) <= 300) {
            return;
        }
        lastNotifiedK = finishedK;
        lastNotifyTime = currentTime;
        builder.setProgress(100, (int) (finishedK * 100 / totalK),
                false)
                .setContentText((finishedK + "k/" + totalK + "k"));
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDownloadComplete(File file) {
        // The progress notification is removed first, even when the file is missing and no
        // installer is started.
        notificationManager.cancel(NOTIFICATION_ID);
        if (file == null || !file.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(appContext, "com.selnono.orangereport.fileprovider", file);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // 授予目录临时共享权限
            List<ResolveInfo> resInfoList = appContext.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                appContext.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // NEW_TASK is required because the activity is started from the application context rather
        // than an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(i);
    }

    @Override
    public void onDownloadFailed() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
