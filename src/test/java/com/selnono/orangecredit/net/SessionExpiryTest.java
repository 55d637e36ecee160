/*
 * Checks that a server answer coded 1105 ends the session. In the full flow, the bankcard screen's
 * call is made with a token AppServer does not know; the app then logs out, clears the cached
 * user, posts one LogoutEvent and opens LoginActivity. The second test calls onNext on observers
 * directly with hand-built responses: the old layer's BaseObserver handles 1105 itself, while a
 * net2 LoadingObserver built without MODE_LOGIN_CHECK passes 1105 to onSuccess. LogoutEvents
 * counts the events while it is registered.
 */
package com.selnono.orangecredit.net;

import static com.selnono.orangecredit.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.selnono.orangecredit.AppTestSupport;
import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.activity.BankcardActivity;
import com.selnono.orangecredit.activity.LoginActivity;
import com.selnono.orangecredit.engine.cache.UserRelatedCache;
import com.selnono.orangecredit.engine.helper.SessionManager;
import com.selnono.orangecredit.fragment.LoginWithVcodeFragment;
import com.selnono.orangecredit.model.domain.UserInfo;
import com.selnono.orangecredit.model.event.LogoutEvent;
import com.selnono.orangecredit.net.model.response.BaseResponse;
import com.selnono.orangecredit.net.observer.BaseObserver;
import com.selnono.orangecredit.net2.observer.LoadingObserver;
import com.selnono.orangecredit.router.powerful.PowerfulRouter;
import com.selnono.orangecredit.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A call answered 1105 logs out and opens login; the observers' 1105 rule. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    /** Collects the LogoutEvents the app posts. */
    public static class LogoutEvents {
        public int count;

        @Subscribe
        public void onLogout(LogoutEvent event) {
            count++;
        }
    }

    @Test
    public void callAnswered1105LogsOutAndOpensLogin() {
        AppTestSupport.startServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A token AppServer does not know, so the bankcard screen's first call is answered with
        // 1105.
        SessionManager.login(host, user("17702001301", "token-the-server-no-longer-knows"));
        // The router only starts an Intent on the host; the test then builds BankcardActivity from
        // that Intent itself.
        PowerfulRouter.open(host, "native://bankcard");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BankcardActivity.class.getName(), intent.getComponent().getClassName());

        LogoutEvents events = new LogoutEvents();
        EventBusHelper.register(events);
        try {
            BankcardActivity screen = Robolectric.buildActivity(BankcardActivity.class, intent).setup().get();
            // Peek leaves the Intent in place for the read on the next line.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Unregistering in finally keeps a failed wait from leaving the subscriber on the bus
            // for later tests.
            EventBusHelper.unregister(events);
        }
        assertNull(UApplication.getInstance().getUserInfo());
        assertNull(UserRelatedCache.INSTANCE.getUserInfo());
        assertEquals(1, events.count);
    }

    @Test
    public void observersTurn1105IntoLogoutAndPassOtherCodesOn() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling the main looper commits the pending fragment transactions before the fragments
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginWithVcodeFragment) {
                fragment = f;
            }
        }
        List<String> seen = new ArrayList<>();

        // old layer, on a fragment page: other codes reach onResponse, 1105 logs out
        SessionManager.login(page, user("17702001302", "t1"));
        BaseObserver<Object> old = new BaseObserver<Object>((LoginWithVcodeFragment) fragment) {
            @Override
            public void onResponse(BaseResponse<Object> response) {
                seen.add(response.code);
            }
        };
        // A "0000" answer reaches onResponse and leaves the user logged in.
        old.onNext(oldResponse("0000"));
        assertNotNull(UApplication.getInstance().getUserInfo());
        old.onNext(oldResponse("1105"));
        assertEquals(Arrays.asList("0000"), seen);
        assertNull(UApplication.getInstance().getUserInfo());
        // The old observer opens login from the page that hosts its fragment.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // net2 mode constructor without MODE_LOGIN_CHECK leaves 1105 to the caller
        seen.clear();
        // A new login, because the 1105 above logged the user out.
        SessionManager.login(page, user("17702001302", "t3"));
        LoadingObserver<Object> unchecked = new LoadingObserver<Object>(LoadingObserver.MODE_NONE, page) {
            @Override
            public void onSuccess(com.selnono.orangecredit.net2.model.response.BaseResponse<Object> resp) {
                seen.add(resp.code);
            }
        };
        // In MODE_NONE the 1105 reaches onSuccess; the user stays logged in and no screen is
        // started.
        unchecked.onNext(newResponse("1105"));
        assertEquals(Arrays.asList("1105"), seen);
        assertNotNull(UApplication.getInstance().getUserInfo());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private static UserInfo user(String phone, String token) {
        UserInfo user = new UserInfo();
        user.userLogin = phone;
        // For "17702001302", substring(5) is "001302", giving "1001302".
        user.oidUserNo = "1" + phone.substring(5);
        user.token = token;
        return user;
    }

    private static BaseResponse<Object> oldResponse(String code) {
        BaseResponse<Object> response = new BaseResponse<>();
        response.code = code;
        return response;
    }

    private static com.selnono.orangecredit.net2.model.response.BaseResponse<Object> newResponse(String code) {
        com.selnono.orangecredit.net2.model.response.BaseResponse<Object> response =
                new com.selnono.orangecredit.net2.model.response.BaseResponse<>();
        response.code = code;
        return response;
    }
}
