/*
 * Drives the account screens under Robolectric against the server that AppTestSupport.startServer
 * brings up before each test. Each test types into views and taps them, then checks toasts,
 * whether the screen finished, the session held by UApplication and UserRelatedCache, and what the
 * server now accepts. The helpers registered and canLogin call ApiService directly, so setup and
 * verification never depend on the screen being tested. tap idles the main looper after each click
 * so that posted work has run before the next assertion. waitFor covers results that arrive later,
 * such as SMS codes and a closing screen.
 */
package com.selnono.orangecredit.activity;

import static com.selnono.orangecredit.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnono.orangecredit.AppTestSupport;
import com.selnono.orangecredit.R;
import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.engine.cache.UserRelatedCache;
import com.selnono.orangecredit.engine.helper.SessionManager;
import com.selnono.orangecredit.fragment.LoginWithPwdFragment;
import com.selnono.orangecredit.fragment.LoginWithVcodeFragment;
import com.selnono.orangecredit.model.domain.UserInfo;
import com.selnono.orangecredit.model.event.LoginEvent;
import com.selnono.orangecredit.net.ApiService;
import com.selnono.orangecredit.net.model.request.GetVCodeRequest;
import com.selnono.orangecredit.net.model.request.LoginRequest;
import com.selnono.orangecredit.net.model.request.RegistRequest;
import com.selnono.orangecredit.router.powerful.PowerfulRouter;
import com.selnono.orangecredit.stub.AppServer;
import com.selnono.orangecredit.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Login by SMS code and by password, register, forgot password, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** Collects the LoginEvents the app posts. */
    public static class LoginEvents {
        /**
         * Stays empty unless the instance is registered with EventBusHelper; the SMS-login test
         * registers it only around the submit tap, so exactly one event is expected.
         */
        public final List<LoginEvent> received = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginEvent event) {
            received.add(event);
        }
    }

    @Before
    public void setUp() {
        // Every test needs the server running, because SMS codes are read back through
        // AppServer.lastSmsCode and logins go through ApiService.
        AppTestSupport.startServer();
    }

    @Test
    public void smsCodeLoginStoresSessionPostsLoginEventAndCloses() {
        // Each test uses its own phone number, so the server-side accounts and SMS codes of
        // different tests stay apart.
        String phone = "17702000601";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View tab = page(activity, LoginWithVcodeFragment.class);
        TextView send = tab.findViewById(R.id.btn_vcode);

        // Ten digits, one short of the eleven in phone: the screen must show the invalid-phone
        // toast and must not start the countdown.
        type(tab, R.id.et_phone, "1770200060");
        tap(tab, R.id.btn_vcode);
        assertEquals(activity.getString(R.string.tip_invalid_phone), ShadowToast.getTextOfLatestToast());
        assertTrue("no countdown for a bad number", send.isEnabled());

        type(tab, R.id.et_phone, phone);
        tap(tab, R.id.btn_vcode);
        // A valid number disables the send button at once and puts a 60-second countdown label on
        // it.
        assertFalse(send.isEnabled());
        assertEquals("60s", send.getText().toString());
        // The code reaches AppServer later, so the test polls until it exists instead of reading
        // it once.
        waitFor(() -> AppServer.lastSmsCode(phone) != null);
        type(tab, R.id.et_vcode, AppServer.lastSmsCode(phone));
        // Submit stays disabled until the agreement box is ticked, even with phone and code filled
        // in, so tap would fail the test if called here.
        assertFalse("agreement not ticked yet", tab.findViewById(R.id.btn_submit).isEnabled());
        ((CheckBox) tab.findViewById(R.id.cb_agree)).setChecked(true);

        // Registered only around the submit, so the event count reflects this login alone; the
        // finally block unregisters even when waitFor fails, so the subscriber does not outlive
        // the test.
        LoginEvents events = new LoginEvents();
        EventBusHelper.register(events);
        try {
            tap(tab, R.id.btn_submit);
            waitFor(activity::isFinishing);
        } finally {
            EventBusHelper.unregister(events);
        }
        // The same login must appear in the application, in the cache (compared by token) and in
        // the posted event (compared by identity).
        UserInfo user = UApplication.getInstance().getUserInfo();
        assertEquals(phone, user.userLogin);
        assertEquals(user.token, UserRelatedCache.INSTANCE.getUserInfo().token);
        assertEquals(1, events.received.size());
        assertSame(user, events.received.get(0).userInfo);
    }

    @Test
    public void passwordLoginLinksOutChecksLengthAndLogsIn() {
        String phone = "17702000701";
        // The account is created through ApiService first, so this test exercises only password
        // login and not registration.
        registered(phone, "pass0701word");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        View tab = page(activity, LoginWithPwdFragment.class);

        // Each link only starts an activity; nextStarted consumes the started intents in order, so
        // each check must follow its own tap.
        tap(tab, R.id.btn_forget);
        assertEquals(ForgetPwdActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        tap(tab, R.id.btn_regist);
        assertEquals(RegistActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        tap(tab, R.id.tv_protocol);
        Intent protocol = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), protocol.getComponent().getClassName());
        // The protocol page opens in WebActivity, with its URL carried in the socialize_poster_url
        // extra.
        assertTrue(protocol.getStringExtra("socialize_poster_url").contains("register_protocol.html"));

        type(tab, R.id.et_phone, phone);
        // Seven characters, under the 8 to 16 length the toast names, so the login is refused and
        // the activity stays open.
        type(tab, R.id.et_pwd, "pass070");
        ((CheckBox) tab.findViewById(R.id.cb_agree)).setChecked(true);
        tap(tab, R.id.btn_submit);
        assertEquals("请输入8-16位的正确密码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(tab, R.id.et_pwd, "pass0701word");
        tap(tab, R.id.btn_submit);
        waitFor(activity::isFinishing);
        assertEquals(phone, UApplication.getInstance().getUserInfo().userLogin);
        assertEquals(phone, UserRelatedCache.INSTANCE.getUserInfo().userLogin);
    }

    @Test
    public void registerChecksPasswordsMatchAndStoresSession() {
        String phone = "17702000801";
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // RegistActivity's views are looked up from the window's decor view rather than from a
        // fragment page.
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_phone, phone);
        tap(root, R.id.btn_vcode);
        waitFor(() -> AppServer.lastSmsCode(phone) != null);
        type(root, R.id.et_vcode, AppServer.lastSmsCode(phone));
        type(root, R.id.et_pwd_new, "regist0801");
        // The confirmation differs from the new password in its last digit, which must produce the
        // mismatch toast and leave nobody logged in.
        type(root, R.id.et_pwd_confirm, "regist0802");
        tap(root, R.id.btn_submit);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(UApplication.getInstance().getUserInfo());

        type(root, R.id.et_pwd_confirm, "regist0801");
        tap(root, R.id.btn_submit);
        waitFor(activity::isFinishing);
        UserInfo user = UApplication.getInstance().getUserInfo();
        assertEquals(phone, user.userLogin);
        assertTrue(user.havePassword);
        assertEquals(user.token, UserRelatedCache.INSTANCE.getUserInfo().token);
        // Server-side proof: a password login with the new credentials succeeds.
        assertTrue(canLogin(phone, "regist0801"));
    }

    @Test
    public void forgotPasswordRejectsSpaceAndSetsNewPassword() {
        String phone = "17702000901";
        registered(phone, "old0901pass");
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_phone, phone);
        tap(root, R.id.btn_vcode);
        waitFor(() -> AppServer.lastSmsCode(phone) != null);
        type(root, R.id.et_vcode, AppServer.lastSmsCode(phone));
        // Both fields hold the same password with a space inside it, so only the no-space rule can
        // reject it.
        type(root, R.id.et_pwd_new, "new 0901pass");
        type(root, R.id.et_pwd_confirm, "new 0901pass");
        tap(root, R.id.btn_submit);
        assertEquals("密码不能包含空格", ShadowToast.getTextOfLatestToast());

        type(root, R.id.et_pwd_new, "new0901pass");
        type(root, R.id.et_pwd_confirm, "new0901pass");
        tap(root, R.id.btn_submit);
        waitFor(activity::isFinishing);
        // Both checks are needed: the new password must work and the old one must no longer work.
        assertTrue(canLogin(phone, "new0901pass"));
        assertFalse(canLogin(phone, "old0901pass"));
    }

    @Test
    public void changePasswordRouteOpensTheScreenThatChangesItOnServer() {
        String phone = "17702001001";
        UserInfo user = registered(phone, "old1001pass");
        // A bare Activity acts as host, so PowerfulRouter alone resolves the route to the password
        // screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SessionManager.login(host, user);
        PowerfulRouter.open(host, "native://modify_pwd");
        Intent intent = nextStarted(host);
        assertEquals(ModifyPwdActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the routed intent, so whatever extras the router put in reach
        // it.
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        type(root, R.id.et_pwd_old, "old1001pass");
        // Seven characters, rejected with the 8 to 16 length toast even though both fields match.
        type(root, R.id.et_pwd_new, "new1001");
        type(root, R.id.et_pwd_confirm, "new1001");
        tap(root, R.id.btn_submit);
        assertEquals("请输入8-16位的密码", ShadowToast.getTextOfLatestToast());

        type(root, R.id.et_pwd_new, "new1001pass");
        type(root, R.id.et_pwd_confirm, "new1001pass");
        tap(root, R.id.btn_submit);
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(canLogin(phone, "new1001pass"));
        assertFalse(canLogin(phone, "old1001pass"));
    }

    /** A user with a password on the server, made through the app's own network calls. */
    private static UserInfo registered(String phone, String password) {
        // Registration needs an SMS code, so one is requested first and read back from AppServer;
        // blockingFirst makes each call finish before the next starts.
        GetVCodeRequest sms = new GetVCodeRequest();
        sms.userLogin = phone;
        ApiService.sendSms(sms).blockingFirst();
        RegistRequest request = new RegistRequest();
        request.userLogin = phone;
        request.verifyCode = AppServer.lastSmsCode(phone);
        request.password = password;
        // Returns the user from the reply's data, which callers can hand to SessionManager.login.
        return ApiService.register(request).blockingFirst().data;
    }

    private static boolean canLogin(String phone, String password) {
        LoginRequest request = new LoginRequest();
        request.userLogin = phone;
        // Type "2" selects password login, whereas BankcardTest.login uses "1" with a verify code.
        request.loginType = "2";
        request.password = password;
        // Reads the success flag of the server's reply, so tests can assert that a password is
        // accepted or refused.
        return ApiService.login(request).blockingFirst().isSuccess();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Idling the main looper first lets pending fragment transactions add the pager's pages to
        // the manager.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Returns null if the fragment has no view yet; callers would then fail on
                // findViewById.
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started activities in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps a view the way a finger can: only when it is enabled. */
    private static void tap(View root, int id) {
        View view = root.findViewById(id);
        // Asserting first makes a tap on a disabled view fail the test instead of clicking it as a
        // finger could not; the message shows the id's resource entry name.
        assertTrue("disabled: " + view.getResources().getResourceEntryName(id), view.isEnabled());
        view.performClick();
        // Runs what the click posted to the main looper before the caller asserts on toasts or
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
