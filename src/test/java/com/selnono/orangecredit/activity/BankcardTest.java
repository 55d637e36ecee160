/*
 * Tests the bank card list and the two-step add-card flow under Robolectric, against the server
 * started before each test. Users and cards are set up through the app's own ApiService calls.
 * Screens are then opened from routes or intents and driven by click and type, and results are
 * read back from the tabs' adapters, toasts, dialogs and UserRelatedCache. The test instance
 * itself subscribes to BankcardUpdateEvent to record each card list BankcardActivity hands to its
 * tabs. Its package-visible helpers and constants are shared with the repay and home tests, which
 * import or call them.
 */
package com.selnono.orangecredit.activity;

import static com.selnono.orangecredit.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.orangecredit.AppTestSupport;
import com.selnono.orangecredit.R;
import com.selnono.orangecredit.UApplication;
import com.selnono.orangecredit.adapter.RecyclerBaseAdapter;
import com.selnono.orangecredit.engine.cache.UserRelatedCache;
import com.selnono.orangecredit.engine.helper.SessionManager;
import com.selnono.orangecredit.fragment.BankcardFragment;
import com.selnono.orangecredit.model.domain.UserInfo;
import com.selnono.orangecredit.net.model.request.GetVCodeRequest;
import com.selnono.orangecredit.net.model.request.LoginRequest;
import com.selnono.orangecredit.net2.ApiService;
import com.selnono.orangecredit.net2.model.domain.Bankcard;
import com.selnono.orangecredit.net2.model.domain.BankcardList;
import com.selnono.orangecredit.net2.model.event.BankcardUpdateEvent;
import com.selnono.orangecredit.net2.model.request.BindBankcardSubmitRequest;
import com.selnono.orangecredit.net2.model.request.BindBankcardVcodeRequest;
import com.selnono.orangecredit.net2.model.request.QueryBinRequest;
import com.selnono.orangecredit.router.powerful.PowerfulRouter;
import com.selnono.orangecredit.stub.AppServer;
import com.selnono.orangecredit.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** native://bankcard -> BankcardActivity, and adding a card in BankcardAddActivity. */
@RunWith(RobolectricTestRunner.class)
public class BankcardTest {

    /**
     * Filled only while the test is registered with EventBusHelper; JUnit makes a new instance for
     * each test, so it starts empty.
     */
    private final List<BankcardList> shown = new ArrayList<>();

    /** The card lists BankcardActivity hands to its tabs, in order. */
    @Subscribe
    public void onUpdate(BankcardUpdateEvent event) {
        // Appended in delivery order, so index 0 is the first list handed to the tabs and index 1
        // the next.
        shown.add(event.bankcardList);
    }

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void bankcardRouteListsCardsAndAddsADebitCard() {
        String phone = "13900011401";
        // A logged-in session is needed before bindCard can bind cards for this phone.
        login(phone);
        // Bound ahead of time so the credit tab starts with one entry and the debit tab with none.
        bindCard(phone, "6225880000001401");
        Activity host = open(Activity.class, new Intent());
        PowerfulRouter.open(host, "native://bankcard");
        ActivityController<BankcardActivity> screen = Robolectric.buildActivity(BankcardActivity.class,
                started(host, BankcardActivity.class)).setup();
        BankcardActivity cards = screen.get();
        // The list arrives after setup, so the test polls until the credit tab holds the bound
        // card.
        waitFor(() -> cardNos(cards, "3").size() == 1);
        assertEquals(0, cardNos(cards, "2").size());
        click(cards, R.id.btn_add);

        // started finds the add screen by class, skipping any other intents the list screen
        // started.
        BankcardAddActivity adding = open(BankcardAddActivity.class, started(cards, BankcardAddActivity.class));
        assertEquals("添加储蓄卡", text(adding, R.id.tv_title_title));
        // Fourteen digits are refused on step 1 with the card-number toast.
        step1(adding, "62148300000014", NAME, ID_NO);
        assertEquals("14 digits", "请输入正确的卡号", ShadowToast.getTextOfLatestToast());
        step1(adding, "6214830000001401", NAME, ID_NO);
        // Step 2's views exist only after step 1 is accepted, so et_phone appearing marks the
        // change of step.
        waitFor(() -> adding.findViewById(R.id.et_phone) != null);
        assertEquals("招商银行", text(adding, R.id.tv_bank));
        // The credit-only fields stay hidden when adding a debit card.
        assertEquals(View.GONE, adding.findViewById(R.id.layout_credit).getVisibility());
        type(adding, R.id.et_phone, phone);
        click(adding, R.id.btn_vcode);
        waitFor(() -> AppServer.lastSmsCode(phone) != null);
        type(adding, R.id.et_vcode, AppServer.lastSmsCode(phone));
        click(adding, R.id.btn_next);
        waitFor(adding::isFinishing);

        // The list screen behind the add screen refreshes: the new card appears in the debit tab,
        // the credit tab is unchanged, and the cache lists the new card ahead of the older one.
        assertEquals(Collections.singletonList("6214830000001401"), cardNos(cards, "2"));
        assertEquals(1, cardNos(cards, "3").size());
        List<Bankcard> cached = UserRelatedCache.INSTANCE.getBankcardList().bindBankList;
        assertEquals(Arrays.asList("6214830000001401", "6225880000001401"), Arrays.asList(cached.get(0).cardNo, cached.get(1).cardNo));
        screen.pause().stop().destroy();
    }

    @Test
    public void listShowsTheCachedCardsFirstThenTheServers() throws Exception {
        login("13900011402");
        // This debit card exists only in the cache and never on the server, so the server's reply
        // must replace it.
        Bankcard stale = new Bankcard();
        stale.cardNo = "6222020000001402";
        stale.cardType = "2";
        stale.bankCode = "01020000";
        BankcardList cachedList = new BankcardList();
        cachedList.bindBankList = new ArrayList<>(Collections.singletonList(stale));
        UserRelatedCache.INSTANCE.updateBankcardList(cachedList);

        EventBusHelper.register(this);
        ActivityController<BankcardActivity> screen = Robolectric.buildActivity(BankcardActivity.class, new Intent()).setup();
        // A cached list is shown at once, so no loading dialog appears.
        assertNull("no spinner with a cached list", latestDialog());
        // Two deliveries are expected: the cached list first, then the server's empty list, after
        // which the debit tab is empty.
        waitFor(() -> shown.size() == 2 && cardNos(screen.get(), "2").isEmpty());
        screen.pause().stop().destroy();
        EventBusHelper.unregister(this);
        assertEquals(stale.cardNo, shown.get(0).bindBankList.get(0).cardNo);
        assertTrue(shown.get(1).bindBankList.isEmpty());
        // The server's copy also overwrites the cache.
        assertTrue(UserRelatedCache.INSTANCE.getBankcardList().bindBankList.isEmpty());

        HomeTestSupport.withServerDown(() -> { // with a cached list shown, a failed refresh keeps the page
            BankcardActivity offline = open(BankcardActivity.class, new Intent());
            // The cache still holds a list (the empty one stored above), so the failure shows only
            // a toast and the activity stays open.
            waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(offline.isFinishing());
        });
    }

    @Test
    public void addCardStepsCheckTheirFieldsAndBackGoesOneStep() {
        String phone = "13900011404";
        login(phone);
        // TYPE "3" opens the add screen for a credit card, as the title check shows.
        BankcardAddActivity adding = open(BankcardAddActivity.class, new Intent().putExtra(BankcardAddActivity.TYPE, "3"));
        assertEquals("添加信用卡", text(adding, R.id.tv_title_title));
        // A name written in Latin letters is refused with the name toast.
        step1(adding, "6225880000001404", "Zhang San", ID_NO);
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        // This ID number differs from ID_NO only in its last character, and step 1 must refuse it.
        step1(adding, "6225880000001404", NAME, "110105194912310021");
        assertEquals("check character", "请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // A debit card number passes the field checks but is refused on a credit-card screen, so
        // the flow stays on step 1.
        step1(adding, "6214830000001404", NAME, ID_NO);
        waitFor(() -> "请添加信用卡".equals(ShadowToast.getTextOfLatestToast()));
        assertNull("still on step 1", adding.findViewById(R.id.et_phone));

        step1(adding, "6225880000001404", NAME, ID_NO);
        waitFor(() -> adding.findViewById(R.id.et_phone) != null);
        assertEquals(View.VISIBLE, adding.findViewById(R.id.layout_credit).getVisibility());
        type(adding, R.id.et_cvv2, "123");
        type(adding, R.id.et_phone, phone);
        click(adding, R.id.btn_vcode);
        // The expiry date is checked before any SMS code is sent.
        assertEquals("请选择有效期", ShadowToast.getTextOfLatestToast());

        click(adding, R.id.layout_validity);
        // Confirming the picker unchanged takes the current month and year, shown as two two-digit
        // numbers with a slash, computed here from Calendar at test time.
        click(latestDialog(), R.id.btn_confirm);
        Calendar now = Calendar.getInstance();
        assertEquals(String.format("%02d/%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100),
                text(adding, R.id.tv_validity));
        // A two-digit security code is refused once an expiry date is set.
        type(adding, R.id.et_cvv2, "12");
        click(adding, R.id.btn_vcode);
        assertEquals("请输入正确的安全码", ShadowToast.getTextOfLatestToast());
        type(adding, R.id.et_cvv2, "123");
        // A five-digit code is refused with the invalid-code toast.
        type(adding, R.id.et_vcode, "12345");
        click(adding, R.id.btn_next);
        assertEquals(adding.getString(R.string.tip_invalid_verify_code), ShadowToast.getTextOfLatestToast());

        // back() on step 2 returns to step 1 with the typed card number still there; only a back
        // press on step 1 closes the activity.
        adding.back();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adding.isFinishing());
        assertEquals("back on step 2 shows step 1", "6225880000001404", text(adding, R.id.et_card_no));
        adding.back();
        assertTrue("back on step 1 closes", adding.isFinishing());
    }

    /**
     * Fills the three step-1 fields and presses next; the caller then reads the toast or waits for
     * step 2.
     */
    private static void step1(BankcardAddActivity activity, String cardNo, String name, String idNo) {
        type(activity, R.id.et_card_no, cardNo);
        type(activity, R.id.et_name, name);
        type(activity, R.id.et_id_no, idNo);
        click(activity, R.id.btn_next);
    }

    /** The card numbers the tab of the given type ("2" debit, "3" credit) lists. */
    private static List<String> cardNos(BankcardActivity activity, String type) {
        List<String> list = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by their type argument, and a tab without a view yet counts as
            // empty instead of failing.
            if (fragment instanceof BankcardFragment && type.equals(fragment.getArguments().getString("type"))
                    && fragment.getView() != null) {
                RecyclerView recycler = fragment.getView().findViewById(R.id.recycler_view);
                RecyclerBaseAdapter<?> adapter = (RecyclerBaseAdapter<?>) recycler.getAdapter();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // Items are cast to Bankcard, the type these tabs' adapters hold.
                    list.add(((Bankcard) adapter.getItem(i)).cardNo);
                }
            }
        }
        return list;
    }

    static final String NAME = "张三";
    /**
     * Passes step 1's name and ID checks; bindCard sends the same pair.
     */
    static final String ID_NO = "11010519491231002X";

    /** Logs a user in through the app's API (SMS code from the stand-in) and SessionManager. */
    static UserInfo login(String phone) {
        GetVCodeRequest sms = new GetVCodeRequest();
        sms.userLogin = phone;
        com.selnono.orangecredit.net.ApiService.sendSms(sms).blockingFirst();
        LoginRequest request = new LoginRequest();
        request.userLogin = phone;
        // Type "1" logs in with the SMS code fetched just above.
        request.loginType = "1";
        request.verifyCode = AppServer.lastSmsCode(phone);
        UserInfo user = com.selnono.orangecredit.net.ApiService.login(request).blockingFirst().data;
        // Putting the user into the app session makes screens opened afterwards run as logged in.
        SessionManager.login(UApplication.getInstance(), user);
        return user;
    }

    /** Binds a card to the logged-in user through the app's API, the calls BankcardAddStep2Fragment makes. */
    static Bankcard bindCard(String phone, String cardNo) {
        QueryBinRequest query = new QueryBinRequest();
        query.cardNo = cardNo;
        // The BIN query's reply becomes a JSONObject so its card fields can be merged with the
        // holder details and converted into both bind requests.
        JSONObject card = (JSONObject) JSON.toJSON(ApiService.queryBin(query).blockingFirst().data);
        card.fluentPut("cardNo", cardNo).fluentPut("userName", NAME).fluentPut("acctName", NAME).fluentPut("idNo", ID_NO)
                .fluentPut("bindMob", phone).fluentPut("valiDate", "12/30").fluentPut("cvv2", "123");
        ApiService.bindBankcardVcode(card.toJavaObject(BindBankcardVcodeRequest.class)).blockingFirst();
        // Requesting the bind code above left an SMS code for phone in AppServer, which the submit
        // request now carries.
        card.put("verifyCode", AppServer.lastSmsCode(phone));
        return ApiService.bindBankcardSubmit(card.toJavaObject(BindBankcardSubmitRequest.class)).blockingFirst().data;
    }

    /** Waits until the activity has started the screen (null: an implicit intent), skipping others. */
    static Intent started(Activity activity, Class<?> screen) {
        // A one-element array lets the lambda hand the match back out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each getNextStartedActivity call removes an intent, so non-matching starts are
            // discarded while polling until the wanted one appears.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (screen == null ? i.getComponent() == null : screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Object screen, int id) {
        view(screen, id).performClick();
    }

    static void type(Object screen, int id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static View view(Object screen, int id) {
        // Dialog and Activity both offer findViewById but share no common type for it, hence the
        // Object parameter and this branch.
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
    }
}
