/*
 * Tests LoadingActivity, which asks AppServer for the hide status, stores it and opens
 * HomeActivity no sooner than 1.5 seconds after starting. The first test stores true beforehand,
 * to show that the answer overwrites it, and measures the time until the Home Intent appears. The
 * second runs LoadingActivity under withServerDown to get the reload dialog, retries once the
 * server is back, and then checks that cancelling closes the screen. reloadDialog clears
 * Robolectric's latest-dialog record so that each call waits for a new dialog.
 */
package com.selnono.orangecredit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.selnono.orangecredit.AppTestSupport;
import com.selnono.orangecredit.engine.preference.DefaultPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** LoadingActivity asks the audit-hide status, stores it and opens HomeActivity; on failure it offers a reload. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void launchStoresHideStatusAndOpensHomeAfterAtLeastOneAndAHalfSeconds() {
        DefaultPreference.getInstance().setHideStatus(true);
        // Taken before the activity is built, so the measured span includes setup.
        long start = System.nanoTime();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        loading.onBackPressed(); // back is ignored while loading
        assertFalse(loading.isFinishing());

        Intent home = HomeTestSupport.opened(loading);
        // Dividing nanoseconds by 1,000,000 gives milliseconds, compared with the 1500 ms minimum.
        assertTrue((System.nanoTime() - start) / 1000000 >= 1500);
        assertEquals(HomeActivity.class.getName(), HomeTestSupport.screen(home));
        assertFalse(DefaultPreference.getInstance().isHideStatus()); // this version is not under review: status 0
        AppTestSupport.waitFor(loading::isFinishing);
    }

    @Test
    public void unreachableServerOffersReloadThatRetriesOrCloses() throws Exception {
        // Arrays let the lambdas pass the activity and the dialog out of withServerDown.
        LoadingActivity[] loading = new LoadingActivity[1];
        AlertDialog[] dialog = new AlertDialog[1];
        HomeTestSupport.withServerDown(() -> {
            loading[0] = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            dialog[0] = reloadDialog();
        });
        // This click comes after withServerDown has returned, so the retried request reaches a
        // running server.
        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 重试, the server is back
        assertEquals(HomeActivity.class.getName(), HomeTestSupport.screen(HomeTestSupport.opened(loading[0])));

        HomeTestSupport.withServerDown(() -> {
            loading[0] = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            // Cancel is tapped while the server is still down, so the screen has to finish without
            // any successful reload.
            reloadDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消
            AppTestSupport.waitFor(loading[0]::isFinishing);
        });
    }

    private static AlertDialog reloadDialog() {
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the record stops a later call from picking up this same dialog again.
        ShadowAlertDialog.reset();
        assertTrue(dialog.isShowing());
        assertEquals("网络异常，是否重新加载？", shadowOf(dialog).getMessage().toString());
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return dialog;
    }
}
