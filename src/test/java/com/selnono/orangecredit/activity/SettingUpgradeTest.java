/*
 * Tests SettingActivity and the update flow against AppServer, using BankcardTest's static helpers
 * to log in, open screens, click, read text and collect started Intents. setUpgrade edits the
 * upgrade entry the server serves, and every test restores the old value in a finally block so
 * that later tests see the default offer, version 1.2.0. offered() starts a HomeActivity, waits
 * for the sticky NewVersionEvent as the sign that the check is done, and reports whether
 * UpgradeActivity was started. The class registers itself on EventBus only around the logout taps,
 * to count LogoutEvents.
 */
package com.selnono.orangecredit.activity;

import static com.selnono.orangecredit.AppTestSupport.waitFor;
import static com.selnono.orangecredit.activity.BankcardTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selnono.orangecredit.AppTestSupport;
import com.selnono.orangecredit.R;
import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.engine.cache.OtherCache;
import com.selnono.orangecredit.engine.cache.UserRelatedCache;
import com.selnono.orangecredit.engine.update.NotificationUpdateView;
import com.selnono.orangecredit.model.domain.UpgradeInfo;
import com.selnono.orangecredit.model.domain.UpgradeNotice;
import com.selnono.orangecredit.model.domain.UserInfo;
import com.selnono.orangecredit.model.event.LogoutEvent;
import com.selnono.orangecredit.model.event.NewVersionEvent;
import com.selnono.orangecredit.stub.AppServer;
import com.selnono.orangecredit.util.EventBusHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

/** SettingActivity, and the update: HomeActivity's check, UpgradeActivity, the downloads. */
@RunWith(RobolectricTestRunner.class)
public class SettingUpgradeTest {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String APK = "application/vnd.android.package-archive";

    /**
     * Increased only while this instance is registered, between the logout taps.
     */
    private int logouts;

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts++;
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // FileProvider keeps its roots in a static map, but each Robolectric test has another cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void settingsShowVersionCheckUpdateAndLogOutAfterConfirm() throws Exception {
        UserInfo user = login("13900011101");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        assertEquals("v1.1.0(19042901)", text(settings, R.id.tv_version));
        // Formatted in the local time zone with the same pattern, so it matches whatever zone the
        // test runs in.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(user.register)), text(settings, R.id.tv_regist_time));

        HomeTestSupport.withServerDown(() -> { // a failed check says why
            click(settings, R.id.layout_check_version);
            waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
            // A failed check leaves the status text empty.
            assertEquals("", text(settings, R.id.tv_new_version));
        });
        // Serving the app's own version code, which is also shown in tv_version, makes the check
        // report the app as up to date.
        String serverVersion = setUpgrade("verApp", "19042901");
        try {
            click(settings, R.id.layout_check_version);
            waitFor(() -> "已是最新版本".equals(text(settings, R.id.tv_new_version)));
        } finally {
            setUpgrade("verApp", serverVersion);
        }
        // Clicks repeatedly until the status shows checking; the extra clicks made during that
        // check must not start a second one.
        waitFor(() -> { // a tap while the last check still completes is ignored
            click(settings, R.id.layout_check_version);
            return "正在检查...".equals(text(settings, R.id.tv_new_version));
        });
        waitFor(() -> "有版本更新".equals(text(settings, R.id.tv_new_version)));
        // Once an update is known, the tap opens UpgradeActivity with the offer in the
        // "upgrade_info" extra.
        click(settings, R.id.layout_check_version);
        UpgradeInfo info = started(settings, UpgradeActivity.class).getParcelableExtra("upgrade_info");
        assertEquals("1.2.0", info.verName);

        EventBusHelper.register(this);
        click(settings, R.id.btn_logout);
        click(latestDialog(), R.id.btn_cancel);
        assertNotNull("cancel keeps the session", UApplication.getInstance().getUserInfo());
        click(settings, R.id.btn_logout);
        // Unregistering before the asserts means the count covers only the cancel and confirm
        // taps, so a value of 1 shows that cancel posted nothing.
        click(latestDialog(), R.id.btn_confirm);
        EventBusHelper.unregister(this);
        assertNull(UApplication.getInstance().getUserInfo());
        assertNull(UserRelatedCache.INSTANCE.getUserInfo());
        assertEquals(1, logouts);
    }

    @Test
    public void homeOffersOptionalUpdateOnceAndDownloadsItInTheBackground() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        // The default offer is optional; showing it records a notice for version 19050101.
        Intent offer = started(home.get(), UpgradeActivity.class);
        assertEquals(19050101L, OtherCache.INSTANCE.getUpgradeNotice().version);

        UpgradeActivity upgrade = open(UpgradeActivity.class, offer);
        assertEquals("发现新版本 1.2.0", text(upgrade, R.id.tv_version));
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.btn_cancel).getVisibility());
        click(upgrade, R.id.btn_update);
        // Choosing update on an optional offer closes UpgradeActivity, and the download continues
        // with the install Intent started from HomeActivity.
        assertTrue(upgrade.isFinishing());

        Intent install = started(home.get(), null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        File apk = new File(home.get().getExternalCacheDir(), "update.apk");
        // 262144 bytes is 256 × 1024, the size the progress text later shows as 256k.
        waitFor(() -> apk.length() == 262144);
        assertEquals("progress notification removed", 0, notifications().getActiveNotifications().length);
        home.pause().stop().destroy();
        // The notice was just recorded for the same version, so a new HomeActivity does not offer
        // the update again.
        assertFalse("not again within 7 days", offered());
    }

    @Test
    public void optionalUpdateNoticeRuleAndForcedUpdateAlways() throws Exception {
        long now = System.currentTimeMillis();
        // A notice for the same version from 6 days ago suppresses the offer, one from 8 days ago
        // does not, and an offer resets showTime to now.
        notice(19050101L, now - 6 * DAY);
        assertFalse("same version, 6 days ago", offered());
        notice(19050101L, now - 8 * DAY);
        assertTrue("same version, 8 days ago", offered());
        assertTrue(OtherCache.INSTANCE.getUpgradeNotice().showTime >= now);
        // A notice for an older version, 19042901 against 19050101, offers again even when it is
        // fresh.
        notice(19042901L, now);
        assertTrue("older version noticed", offered());

        // "1" makes the update forced; the fresh same-version notice that follows would suppress
        // an optional offer, which shows the forced offer ignores the 7-day rule.
        String flag = setUpgrade("flagUpdate", "1");
        try {
            notice(19050101L, now);
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
            Intent offer = started(home.get(), UpgradeActivity.class);
            home.pause().stop().destroy();

            UpgradeActivity upgrade = open(UpgradeActivity.class, offer);
            assertEquals(View.GONE, upgrade.findViewById(R.id.btn_cancel).getVisibility());
            upgrade.onBackPressed();
            assertFalse("a forced update cannot be left", upgrade.isFinishing());
            click(upgrade, R.id.btn_update);
            // In forced mode UpgradeActivity itself starts the install and stays open, showing a
            // finished progress dialog with a retry button.
            assertEquals(APK, started(upgrade, null).getType());
            Dialog progress = latestDialog();
            assertEquals("256k/256k", text(progress, R.id.tv_progress));
            assertEquals(View.VISIBLE, progress.findViewById(R.id.btn_retry).getVisibility());
        } finally {
            setUpgrade("flagUpdate", flag);
        }
    }

    @Test
    public void notificationShowsProgressAtMostEvery300ms() {
        NotificationUpdateView view = new NotificationUpdateView(UApplication.getInstance());
        // Moving the clock 1 s first puts the first update outside the 300 ms window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // 131072 of 262144 bytes is 50%, shown as 128k/256k in units of 1024 bytes.
        view.updateProgress(131072, 262144);
        assertEquals("128k/256k", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(50, notification().extras.getInt(Notification.EXTRA_PROGRESS));
        // 196608 bytes would be 75%, but no time has passed, so the notification keeps 50.
        view.updateProgress(196608, 262144);
        assertEquals("too soon", 50, notification().extras.getInt(Notification.EXTRA_PROGRESS));
        view.onDownloadFailed();
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    /** Starts HomeActivity and tells whether its update check opened UpgradeActivity. */
    private static boolean offered() {
        // Removing the sticky event first means the wait below can only be ended by this new
        // activity's check.
        EventBus.getDefault().removeStickyEvent(NewVersionEvent.class);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        waitFor(() -> EventBus.getDefault().getStickyEvent(NewVersionEvent.class) != null);
        // Read once, after the check has finished; null means no screen was started.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop().destroy();
        return started != null && UpgradeActivity.class.getName().equals(started.getComponent().getClassName());
    }

    private static void notice(long version, long showTime) {
        UpgradeNotice notice = new UpgradeNotice();
        notice.version = version;
        notice.showTime = showTime;
        OtherCache.INSTANCE.updateUpgradeNotice(notice);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) UApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification() {
        return notifications().getActiveNotifications()[0].getNotification();
    }

    /** Sets a field of the upgrade the server stand-in offers (its content.json entry); returns the old value. */
    private static String setUpgrade(String key, String value) throws Exception {
        // Reaches AppServer's static state through reflection and edits its content JSON while
        // holding the state object's lock.
        Field stateField = AppServer.class.getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(null);
        Field content = state.getClass().getDeclaredField("content");
        content.setAccessible(true);
        synchronized (state) {
            // JSONObject.put returns the previous value, null if the key was absent, which callers
            // pass back in later to restore it.
            return (String) ((JSONObject) content.get(state)).getJSONObject("upgrade").put(key, value);
        }
    }
}
