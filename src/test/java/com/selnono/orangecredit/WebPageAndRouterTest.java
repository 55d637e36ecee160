/*
 * Exercises WebActivity's JS bridge and PowerfulRouter's url rules under Robolectric. call reaches
 * the bridge object that pages see as _dsbridge through the WebView shadow and invokes its call
 * method by reflection; it checks for code 0 and returns data. next reads and removes the intent
 * an activity started last. Where the bridge or the router needs a user, tests log in through
 * SessionManager first.
 */
package com.selnono.orangecredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.orangecredit.activity.BankcardActivity;
import com.selnono.orangecredit.activity.HomeActivity;
import com.selnono.orangecredit.activity.LoginActivity;
import com.selnono.orangecredit.activity.SettingActivity;
import com.selnono.orangecredit.activity.WebActivity;
import com.selnono.orangecredit.engine.helper.SessionManager;
import com.selnono.orangecredit.model.domain.UserInfo;
import com.selnono.orangecredit.router.powerful.PowerfulRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import wendu.dsbridge.DWebView;

/** WebActivity and its JS bridge, and PowerfulRouter with its url rules. */
@RunWith(RobolectricTestRunner.class)
public class WebPageAndRouterTest {

    private static void login(String phone) {
        UserInfo user = new UserInfo();
        user.userLogin = phone;
        // oidUserNo is "7" plus the phone from index 7, so 13800001717 gives "7" + "1717" = 71717,
        // the value getUserNo returns.
        user.oidUserNo = "7" + phone.substring(7);
        user.token = "token-" + phone;
        SessionManager.login(UApplication.getInstance(), user);
    }

    /** Calls the bridge as a page does (window._dsbridge.call); the data of its answer {"code":0,"data":...}. */
    private static String call(DWebView view, String method, String arg) throws Exception {
        // The shadow returns the object registered under _dsbridge, as a page would see it.
        Object page = shadowOf(view).getJavascriptInterface("_dsbridge");
        // The method is looked up on the object's runtime class; its call(String, String) is what
        // the page invokes.
        Method call = page.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The argument is wrapped as {"data": arg} without escaping, so it must contain no quotes.
        // A null arg stays null for methods that take no argument.
        JSONObject answer = JSON.parseObject((String) call.invoke(page, method, arg == null ? null : "{\"data\":\"" + arg + "\"}"));
        // Code 0 marks a handled call, and on failure the message shows the whole answer.
        assertEquals(answer.toString(), 0, answer.getIntValue("code"));
        return answer.getString("data");
    }

    /** The class name of the screen the activity started next, or null. */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity also removes the intent, so each call sees the next one.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static WebActivity openWeb(String url) {
        // The url travels in the socialize_poster_url extra, the same key the router fills for web
        // urls.
        Intent intent = new Intent(UApplication.getInstance(), WebActivity.class).putExtra("socialize_poster_url", url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void webPageLoadsItsUrlAndAnswersEveryBridgeCall() throws Exception {
        String url = AppTestSupport.startServer() + "page/faq";
        login("13800001717");
        WebActivity web = openWeb(url);
        DWebView view = web.findViewById(R.id.web_view);
        ShadowWebView shadowView = shadowOf(view);
        // WebActivity loads the url from the extra unchanged.
        assertEquals(url, shadowView.getLastLoadedUrl());

        assertEquals("1.1.0", call(view, "getAppVersion", null));
        assertEquals("19042901", call(view, "getAppVersionCode", null));
        assertEquals("com.selnono.orangereport", call(view, "getPackageName", null));
        assertEquals("13800001717", call(view, "getUserPhone", null));
        assertEquals("71717", call(view, "getUserNo", null));
        JSONObject info = JSON.parseObject(call(view, "getUserInfo", null));
        assertEquals("71717", info.getString("userId"));
        assertEquals("token-13800001717", info.getString("token"));

        // encryptString: sealed as a request payload is, with fresh keys for each call
        String sealed = call(view, "encryptString", "橙子 1");
        // The sealed string has three dot-separated parts, and the plain text is not visible in
        // it.
        assertEquals(3, sealed.split("\\.").length);
        assertFalse(sealed.contains("橙子"));
        assertNotEquals(sealed, call(view, "encryptString", "橙子 1"));

        call(view, "routeTo", "native://setting");
        // routeTo hands the url to the router, which starts SettingActivity from the page's
        // activity.
        assertEquals(SettingActivity.class.getName(), next(web));

        // goBack: back in the page's history first; after backToClose it closes the page
        shadowView.setCanGoBack(true);
        // While the page has history, goBack steps back and leaves the activity open.
        call(view, "goBack", null);
        assertEquals(1, shadowView.getGoBackInvocations());
        assertFalse(web.isFinishing());
        call(view, "backToClose", null);
        call(view, "goBack", null);
        // After backToClose, goBack closes the page even though history remains, so the WebView's
        // goBack count stays at 1.
        assertEquals(1, shadowView.getGoBackInvocations());
        assertTrue(web.isFinishing());

        WebActivity other = openWeb(url);
        // Logging out after the page is already open still changes what the bridge answers.
        SessionManager.logout(UApplication.getInstance());
        assertNull(call(other.findViewById(R.id.web_view), "getUserInfo", null)); // logged out: null, as phone and number
        call(other.findViewById(R.id.web_view), "closePage", null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void routerOpensNativeAndWebUrlsBehindTheirLoginNeed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PowerfulRouter.open(host, "native://home");
        assertEquals(HomeActivity.class.getName(), next(host));
        PowerfulRouter.open(host, "native://bankcard");
        assertEquals(LoginActivity.class.getName(), next(host));
        String web = "http://127.0.0.1:1/page/offer";
        // login=true after #Q# puts the web page behind login, and the title parameter is
        // url-encoded.
        PowerfulRouter.open(host, web + "#Q#login=true&title=%E6%A9%99%E5%AD%90");
        assertEquals(LoginActivity.class.getName(), next(host));

        login("13800001818");
        PowerfulRouter.open(host, "native://bankcard");
        assertEquals(BankcardActivity.class.getName(), next(host));
        PowerfulRouter.open(host, web + "#Q#login=true&title=%E6%A9%99%E5%AD%90");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The part from #Q# onward is cut from the url; its parameters become extras, with the
        // title decoded.
        assertEquals(web, intent.getStringExtra("socialize_poster_url"));
        assertEquals("橙子", intent.getStringExtra("title"));

        // a bad url (no scheme) toasts and opens nothing
        PowerfulRouter.open(host, "bankcard");
        assertEquals("路由解析异常", ShadowToast.getTextOfLatestToast());
        // Apart from the toast, nothing was started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void routeRulesUnknownScreenAndUrlParameters() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // an unknown native url toasts; parameters never change which native screen opens
        PowerfulRouter.open(host, "native://nowhere");
        assertEquals("路由解析异常", ShadowToast.getTextOfLatestToast());
        PowerfulRouter.open(host, "native://home#Q#from=web");
        // Parameters on a native url also become extras on its intent.
        assertEquals("web", shadowOf(host).getNextStartedActivity().getStringExtra("from"));

        // only login=true gates; only the last #Q# splits; a pair without '=' ends the parameters
        PowerfulRouter.open(host, "https://h/a#Q#b#Q#login=TRUE&k=v%20w&broken&x=y");
        // login=TRUE does not match login=true, so this page opens without a session. k is
        // url-decoded, and parsing stops at "broken", so x never becomes an extra.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Everything before the last #Q# stays in the url, including the earlier "#Q#b".
        assertEquals("https://h/a#Q#b", intent.getStringExtra("socialize_poster_url"));
        assertEquals("v w", intent.getStringExtra("k"));
        assertNull(intent.getStringExtra("x"));

        // a finishing page routes nowhere
        host.finish();
        PowerfulRouter.open(host, "native://home");
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
