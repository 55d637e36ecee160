/*
 * Tests HomeActivity's bottom bar and pages using the start, lookup, login and offline helpers
 * inherited from HomeTestSupport. The normal bar has five tabs, and web-type menus open through
 * the router while the current page and tab stay put. Back presses return to the home page, then
 * warn, then finish. Counting HomeMenuEvent deliveries, with the test as subscriber, shows menus
 * arriving from cache and then from the network, and an equal network copy keeping the existing
 * tab views. The hide status gives a three-tab bar whose first page lists credit cards from the
 * cache and then from the server.
 */
package com.selnono.orangecredit.activity;

import static com.selnono.orangecredit.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.selnono.orangecredit.R;
import com.selnono.orangecredit.adapter.RepayListAdapter;
import com.selnono.orangecredit.engine.cache.UserRelatedCache;
import com.selnono.orangecredit.fragment.HomeFragment;
import com.selnono.orangecredit.fragment.MineFragment;
import com.selnono.orangecredit.fragment.ReferListFragment;
import com.selnono.orangecredit.fragment.RepayHomeFragment;
import com.selnono.orangecredit.model.event.HomeMenuEvent;
import com.selnono.orangecredit.net2.model.domain.BankcardList;
import com.selnono.orangecredit.stub.AppServer;
import com.selnono.orangecredit.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** HomeActivity's bottom menu and pages, normal and with the audit-hide status (repay home). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends HomeTestSupport {

    /**
     * Counts HomeMenuEvent deliveries while registered; the second one triggers the tab pick.
     */
    private int deliveries;
    /**
     * The tab view clicked during the second delivery; it is compared by identity afterwards to
     * show the bar was not rebuilt.
     */
    private View keptTab;

    @Test
    public void tabsSwitchPagesOtherMenusOpenThroughRouterAndBackTwiceExits() {
        HomeActivity home = start(false);
        ViewGroup bar = bar(home);
        assertEquals(Arrays.asList("首页", "贷款超市", "社区", "报告", "我的"), labels(bar));
        assertTrue(onlyShown(home, "home") instanceof HomeFragment);
        assertTrue(bar.getChildAt(0).isSelected());

        bar.getChildAt(2).performClick();
        assertTrue(onlyShown(home, "share") instanceof ReferListFragment);
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        bar.getChildAt(4).performClick();
        assertTrue(onlyShown(home, "mine") instanceof MineFragment);

        bar.getChildAt(1).performClick(); // a web menu opens through the router, the page and tab stay
        Intent web = opened(home);
        assertEquals(WebActivity.class.getName(), screen(web));
        // The market menu's URL is the server's base URL plus its page path.
        assertEquals(AppServer.getBaseUrl() + "page/market", web.getStringExtra("socialize_poster_url"));
        assertTrue(bar.getChildAt(4).isSelected());
        onlyShown(home, "mine");

        home.onBackPressed(); // from another page back returns to the home page
        onlyShown(home, "home");
        home.onBackPressed(); // one press on the home page only warns
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void menusComeFromCacheFirstAndAnEqualNetworkCopyLeavesBarAndPage() throws Exception {
        // Filling the menu cache first lets the bar built with the server down still show five
        // tabs.
        com.selnono.orangecredit.net.ApiService.getHomeMenus().blockingLast(); // the app's own call stores the menus
        withServerDown(() -> assertEquals(5, bar(start(false)).getChildCount()));

        EventBusHelper.register(this);
        try {
            start(false);
            waitFor(() -> deliveries == 2); // cached copy, then the equal network copy
        } finally {
            EventBusHelper.unregister(this);
        }
        ViewGroup bar = bar(current);
        // The same view object, still selected: the equal copy neither rebuilt the bar nor reset
        // the page.
        assertSame(keptTab, bar.getChildAt(4));
        assertTrue(keptTab.isSelected());
        assertTrue(onlyShown(current, "mine") instanceof MineFragment);
    }

    /** Between the cached and the network copy the user picks 我的. */
    @Subscribe
    public void onHomeMenuEvent(HomeMenuEvent event) {
        // Pre-increment makes only the second delivery pick the tab.
        if (++deliveries == 2) {
            keptTab = ((ViewGroup) current.findViewById(R.id.layout_btm)).getChildAt(4);
            keptTab.performClick();
        }
    }

    @Test
    public void hiddenStatusShowsThreeTabsAndRepayHomeWithCreditCardsFromCacheAndServer() {
        // One credit card (type 3) and one debit card (type 2) are cached before anyone logs in.
        UserRelatedCache.INSTANCE.updateBankcardList(JSON.parseObject("{bindBankList:[{cardNo:'6225880000000099',cardType:'3',bankCode:'03080000'},"
                + "{cardNo:'6214830000000011',cardType:'2',bankCode:'03080000'}]}", BankcardList.class));
        HomeActivity home = start(true);
        ViewGroup bar = bar(home);
        assertEquals(Arrays.asList("首页", "社区", "我的"), labels(bar));
        RepayHomeFragment repay = (RepayHomeFragment) onlyShown(home, "home");
        RepayListAdapter cards = (RepayListAdapter) ((RecyclerView) repay.getView().findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(Arrays.asList("6225880000000099"), cardNos(cards)); // cached credit cards only, nobody logged in

        String phone = "13900001601";
        login(phone); // login refreshes from the server: no card bound yet
        // The login's server refresh empties the list, since this phone has no cards yet.
        waitFor(() -> cards.getItemCount() == 0);

        BankcardTest.bindCard(phone, "6225880000001601");
        BankcardTest.bindCard(phone, "6214830000001601");
        // Leaving the page and coming back makes it query the server again, finding both new
        // cards; it lists only the credit one, while the cache keeps both.
        bar.getChildAt(2).performClick();
        onlyShown(home, "mine");
        bar.getChildAt(0).performClick(); // shown again: asks again
        onlyShown(home, "home");
        waitFor(() -> cards.getItemCount() == 1);
        assertEquals(Arrays.asList("6225880000001601"), cardNos(cards));
        assertEquals(2, UserRelatedCache.INSTANCE.getBankcardList().bindBankList.size());
    }

    /**
     * Reads the card numbers in adapter order, so assertions also check the order the page shows.
     */
    private static List<String> cardNos(RepayListAdapter adapter) {
        List<String> cardNos = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            cardNos.add(adapter.getItem(i).cardNo);
        }
        return cardNos;
    }
}
