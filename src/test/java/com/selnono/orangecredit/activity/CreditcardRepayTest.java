/*
 * Tests credit card repayment. Cards are bound through BankcardTest's helpers, and the repay
 * screen is reached either from the repay home list or directly with a card in the intent. The
 * amount, the pay-from card and the SMS code are then driven through RepayNextDialog and
 * CreditcardRepayVcodeDialog. The test counts CreditcardRepayEvent deliveries while registered on
 * the event bus. It reads dialogs through latestDialog and idles the main looper before reading
 * their text.
 */
package com.selnono.orangecredit.activity;

import static com.selnono.orangecredit.AppTestSupport.waitFor;
import static com.selnono.orangecredit.activity.BankcardTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.selnono.orangecredit.AppTestSupport;
import com.selnono.orangecredit.R;
import com.selnono.orangecredit.dialog.CreditcardRepayVcodeDialog;
import com.selnono.orangecredit.dialog.RepayNextDialog;
import com.selnono.orangecredit.engine.cache.UserRelatedCache;
import com.selnono.orangecredit.engine.preference.DefaultPreference;
import com.selnono.orangecredit.net2.model.domain.Bankcard;
import com.selnono.orangecredit.net2.model.domain.BankcardList;
import com.selnono.orangecredit.net2.model.event.CreditcardRepayEvent;
import com.selnono.orangecredit.stub.AppServer;
import com.selnono.orangecredit.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Repay a credit card from the repay home list through CreditcardRepayActivity. */
@RunWith(RobolectricTestRunner.class)
public class CreditcardRepayTest {

    /**
     * Counted only while registered, which is around the confirm tap in the first test.
     */
    private int repaid;

    @Subscribe
    public void onRepay(CreditcardRepayEvent event) {
        repaid++;
    }

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void repayFromTheRepayHomeListOpensTheSuccessScreen() {
        String phone = "13900011501";
        login(phone);
        bindCard(phone, "6214830000001501");
        bindCard(phone, "6217000000001501");
        bindCard(phone, "6225880000001501");
        CreditcardRepayActivity repay;
        // The hide status makes HomeActivity show the repay home list; the finally block resets it
        // even if the navigation fails.
        DefaultPreference.getInstance().setHideStatus(true);
        try {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
            RecyclerView[] list = new RecyclerView[1];
            // Three cards are bound but only one row is expected, since the repay list shows
            // credit cards only; the array lets the lambda keep the view it found.
            waitFor(() -> (list[0] = home.get().findViewById(R.id.recycler_view)) != null && list[0].getChildCount() == 1);
            list[0].getChildAt(0).performClick();
            repay = open(CreditcardRepayActivity.class, started(home.get(), CreditcardRepayActivity.class));
            home.pause().stop().destroy();
        } finally {
            DefaultPreference.getInstance().setHideStatus(false);
        }
        // The bank name followed by the card's last four digits.
        assertEquals("招商银行 尾号1501", text(repay, R.id.tv_bank));

        // Zero is refused with a toast, and no next-step dialog opens.
        next(repay, "0");
        assertEquals("请输入大于0的金额", ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog() instanceof RepayNextDialog);

        // The amount is shown with two decimals: 100.5 becomes 100.50.
        next(repay, "100.5");
        Dialog next = latestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100.50元", text(next, R.id.tv_amt));
        // Of the two debit cards, the one bound last is preselected; row 1 of the picker is the
        // earlier card.
        assertEquals("newest debit card first", "中国建设银行 尾号1501", text(next, R.id.tv_bank));
        click(next, R.id.layout_bankcard);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView debitCards = next.findViewById(R.id.recycler_view);
        assertEquals(2, debitCards.getAdapter().getItemCount());
        debitCards.getChildAt(1).performClick();
        assertEquals("招商银行 尾号1501", text(next, R.id.tv_bank));
        click(next, R.id.btn_submit);
        waitFor(() -> latestDialog() instanceof CreditcardRepayVcodeDialog);

        Dialog code = latestDialog();
        // The hint masks the phone, keeping its first three and last four digits.
        assertEquals("已向139****1501发送验证短信", text(code, R.id.tv_hint));
        type(code, R.id.et_vcode, AppServer.lastSmsCode(phone));
        EventBusHelper.register(this);
        click(code, R.id.btn_confirm);
        waitFor(repay::isFinishing);
        EventBusHelper.unregister(this);
        assertEquals(1, repaid);
        // Passes only if the repay screen has started the success screen.
        started(repay, CreditcardRepaySuccActivity.class);
    }

    @Test
    public void noDebitCardAmountLimitsAndCodeChecks() {
        String phone = "13900011502";
        login(phone);
        Bankcard credit = bindCard(phone, "6225880000001502");
        CreditcardRepayActivity repay = repayActivity(credit);
        next(repay, "100");
        // With only the credit card cached, next opens the add screen for a debit card instead of
        // the dialog.
        Intent add = started(repay, BankcardAddActivity.class);
        assertEquals("no debit card", "2", add.getStringExtra(BankcardAddActivity.TYPE));

        repay = repayActivity(credit, bindCard(phone, "6214830000001502"));
        // 5000 is the inclusive limit: 5000.01 is refused with no dialog, while 5000 goes on to
        // the dialog.
        next(repay, "5000.01");
        assertEquals("单笔还款金额不能大于5000", ShadowToast.getTextOfLatestToast());
        assertNull(latestDialog());

        next(repay, "5000");
        Dialog next = latestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5000.00元", text(next, R.id.tv_amt));
        click(next, R.id.btn_submit);
        waitFor(() -> latestDialog() instanceof CreditcardRepayVcodeDialog);
        Dialog code = latestDialog();
        // Five digits fail the local check; then a six-digit code chosen to differ from the one
        // sent lets the server reject it.
        type(code, R.id.et_vcode, "12345");
        click(code, R.id.btn_confirm);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(code, R.id.et_vcode, "000000".equals(AppServer.lastSmsCode(phone)) ? "111111" : "000000");
        click(code, R.id.btn_confirm);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A server rejection keeps both the screen and the code dialog open for another try.
        assertFalse(repay.isFinishing());
        assertTrue(code.isShowing());
    }

    private static void next(CreditcardRepayActivity repay, String amount) {
        type(repay, R.id.et_amount, amount);
        click(repay, R.id.btn_next);
    }

    /** Caches the user's cards (as the repay home list does) and opens the repay screen of the first one. */
    private static CreditcardRepayActivity repayActivity(Bankcard credit, Bankcard... debit) {
        // Builds the cached list the repay screen draws pay-from cards from; with no debit
        // argument it holds only the credit card.
        BankcardList cards = new BankcardList();
        cards.bindBankList = new ArrayList<>(Arrays.asList(debit));
        cards.bindBankList.add(credit);
        UserRelatedCache.INSTANCE.updateBankcardList(cards);
        return open(CreditcardRepayActivity.class, new Intent().putExtra("bankcard", credit));
    }
}
