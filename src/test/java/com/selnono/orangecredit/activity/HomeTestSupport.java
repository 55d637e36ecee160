/*
 * Base class for the home-screen tests that starts AppServer and logs out before each test, then
 * starts HomeActivity instances and tears them all down afterwards. start() stores the hide status
 * before setup and records each controller, so closeScreens can pause, stop and destroy every
 * activity and reset the persisted status; without that, the status and the activities would carry
 * into the next test. The static helpers poll through AppTestSupport.waitFor because pages fill
 * from asynchronous server calls. LaunchTest also calls opened(), screen() and withServerDown()
 * statically.
 */
package com.selnono.orangecredit.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnono.orangecredit.AppTestSupport;
import com.selnono.orangecredit.R;
import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.engine.helper.SessionManager;
import com.selnono.orangecredit.engine.preference.DefaultPreference;
import com.selnono.orangecredit.model.domain.UserInfo;
import com.selnono.orangecredit.model.event.LoginEvent;
import com.selnono.orangecredit.stub.AppServer;
import com.selnono.orangecredit.util.EventBusHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the home-screen tests: HomeActivity started and closed, login by SMS code, the server going away. */
abstract class HomeTestSupport {

    /**
     * Every HomeActivity started in this test, in start order; one test may start several.
     */
    private final List<ActivityController<HomeActivity>> controllers = new ArrayList<>();
    /**
     * Assigned before setup() runs, so it already refers to the activity while its lifecycle calls
     * are executing.
     */
    HomeActivity current;

    @Before
    public void startServerLoggedOut() {
        AppTestSupport.startServer();
        SessionManager.logout(UApplication.getInstance());
    }

    @After
    public void closeScreens() {
        for (ActivityController<HomeActivity> controller : controllers) {
            // Runs the remaining lifecycle steps in the order Android would.
            controller.pause().stop().destroy();
        }
        // The status is a stored preference, so without this reset the next test would start
        // hidden after start(true).
        DefaultPreference.getInstance().setHideStatus(false);
    }

    /** Starts HomeActivity with the audit-hide status LoadingActivity would have stored. */
    HomeActivity start(boolean hide) {
        // Stored before setup() so the status is already in place when the activity builds its
        // pages.
        DefaultPreference.getInstance().setHideStatus(hide);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent());
        controllers.add(controller);
        current = controller.get();
        controller.setup();
        return current;
    }

    /** Logs the phone in through the app's login call and SessionManager, then posts LoginEvent as the login screen does. */
    static UserInfo login(String phone) {
        // BankcardTest.login performs the login call; posting LoginEvent afterwards is what makes
        // pages that are already shown, such as Mine, switch to the logged-in view.
        UserInfo user = BankcardTest.login(phone);
        LoginEvent event = new LoginEvent();
        event.userInfo = user;
        EventBusHelper.post(event);
        return user;
    }

    /** The next screen the activity opened (update offers aside). */
    static Intent opened(Activity activity) {
        // A one-element array lets the lambda hand back the Intent it found.
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> {
            // getNextStartedActivity removes the Intent from the queue, so an UpgradeActivity
            // offer is consumed and skipped; polling continues until some other screen has been
            // started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && !UpgradeActivity.class.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static ViewGroup bar(HomeActivity home) {
        ViewGroup bar = home.findViewById(R.id.layout_btm);
        // The bar's items are added after setup, so callers wait until at least one child exists
        // before indexing it.
        AppTestSupport.waitFor(() -> bar.getChildCount() > 0);
        return bar;
    }

    static List<String> labels(ViewGroup bar) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            labels.add(((TextView) bar.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        return labels;
    }

    /** Waits until the page of the tag is the one page shown. */
    static Fragment onlyShown(HomeActivity home, String tag) {
        // Counts every visible fragment, so a page that was switched away from but is still
        // showing makes the wait continue.
        AppTestSupport.waitFor(() -> {
            int shown = 0;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                shown += fragment.isVisible() ? 1 : 0;
            }
            Fragment page = home.getSupportFragmentManager().findFragmentByTag(tag);
            return shown == 1 && page != null && page.isVisible();
        });
        // Looked up again because the waiting lambda can only return a boolean.
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Runs the body while the server does not answer (the app keeps its address), then brings it back on the same port. */
    static void withServerDown(Runnable body) throws Exception {
        // startServer returns the address the app uses; its port is kept so the server can come
        // back at the same address, and the finally restarts it even if the body fails.
        int port = URI.create(AppTestSupport.startServer()).getPort();
        AppServer.stop();
        try {
            body.run();
        } finally {
            AppServer.start(port);
        }
    }
}
