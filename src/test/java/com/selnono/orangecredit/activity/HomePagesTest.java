/*
 * Robolectric tests that drive HomeActivity through its bottom bar, wait for AppServer's answers
 * to fill each page, and then check the rendered views and the Intents that taps start. Every test
 * begins logged out, because of HomeTestSupport's @Before, and some log in midway with login(),
 * whose LoginEvent updates pages that are already shown. Taps that open a screen are read back
 * with opened(), which consumes started Intents in order, so each such tap needs its own opened()
 * before the next one. The private helpers read TextView text, row gravity and the news adapters
 * inside the community page's child fragments.
 */
package com.selnono.orangecredit.activity;

import static com.selnono.orangecredit.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gongwen.marqueen.MarqueeView;
import com.selnono.orangecredit.R;
import com.selnono.orangecredit.fragment.ReferTabListFragment;
import com.selnono.orangecredit.model.domain.HomeMenus;
import com.selnono.orangecredit.model.event.HomeMenuEvent;
import com.selnono.orangecredit.stub.AppServer;
import com.selnono.orangecredit.util.EventBusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Home, Community and Mine pages of HomeActivity; Mine after registering and after a new password. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest extends HomeTestSupport {

    /**
     * Both the home page's feedback icon and Mine's feedback row hand this exact URL to
     * WebActivity, so any change to its query breaks both tests.
     */
    private static final String FEEDBACK = "https://webchat.7moor.com/wapchat.html?accessId=YOUR_7MOOR_ACCESS_ID&fromUrl=橙子APP&urlTitle=橙子APP";

    @Test
    public void homePageShowsProductsAndNoticesAndOpensAProduct() {
        // With a hide status of false the normal pages are built, where the bar's index 2 is the
        // community page and index 4 is Mine.
        HomeActivity home = start(false);
        View page = onlyShown(home, "home").getView();
        // Products arrive from an asynchronous server call, so every product assertion below is
        // valid only after this wait returns.
        waitFor(() -> "信用报告".equals(text(page, R.id.tv_product_title_1)));
        assertEquals("极速借款", text(page, R.id.tv_product_title_2));
        ViewGroup rows = page.findViewById(R.id.layout_product);
        assertEquals(Arrays.asList("信用卡申请", "网贷黑名单", "车险比价"), texts(rows, R.id.tv_title));
        // Rows 0 and 2 match and row 1 differs, so the layout alternates by row parity, and three
        // rows cover both layouts.
        assertEquals(gravity(rows, 0), gravity(rows, 2)); // further rows alternate their layouts
        assertNotEquals(gravity(rows, 0), gravity(rows, 1));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_tag).getVisibility()); // no label image
        ViewGroup notices = page.findViewById(R.id.marquee_view);
        // Passing id 0 to text() reads the notice child itself as the TextView.
        waitFor(() -> notices.getChildCount() == 3);
        assertEquals("尾号 3721 的用户刚刚查询了信用报告", text(notices.getChildAt(0), 0));
        assertTrue(((MarqueeView) notices).isFlipping()); // the notices turn once they arrive on the resumed page

        // The product and feedback taps below run while a user is logged in.
        login("13900000301");
        page.findViewById(R.id.layout_product_1).performClick();
        // The URL is the server base plus a path, so it follows whatever address AppServer was
        // started on.
        assertWeb(opened(home), AppServer.getBaseUrl() + "page/report");
        page.findViewById(R.id.iv_feedback).performClick();
        assertWeb(opened(home), FEEDBACK);
    }

    @Test
    public void communityShowsBannersWithIndicatorThreeNewsTabsAndTitleFromMenus() {
        HomeActivity home = start(false);
        // Index 2 of the bar opens the page tagged "share" only in the normal layout; in the
        // hidden layout the same index opens Mine.
        bar(home).getChildAt(2).performClick();
        Fragment refer = onlyShown(home, "share");
        View page = refer.getView();
        assertEquals("社区", text(page, R.id.tv_title_title));
        // The indicator reads position/count with a 1-based position, so three loaded banners show
        // "1/3" and setCurrentItem(2) gives "3/3".
        waitFor(() -> "1/3".equals(text(page, R.id.tv_indicator)));
        // The banner view's first child is its ViewPager, and its pages only exist once the banner
        // images have been set.
        ViewPager banners = (ViewPager) ((ViewGroup) page.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        assertWeb(opened(home), AppServer.getBaseUrl() + "page/credit");
        banners.setCurrentItem(2);
        assertEquals("3/3", text(page, R.id.tv_indicator));

        ViewPager tabs = page.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals("大数据专家", tabs.getAdapter().getPageTitle(1).toString());
        // Each tab loads its own list and only counts once its fragment has a view, so the wait
        // polls until all three tabs, keyed "4", "5" and "6", have loaded.
        waitFor(() -> newsTitles(refer, "5").size() == 2 && newsTitles(refer, "6").size() == 2 && newsTitles(refer, "4").size() == 3);
        assertEquals(Arrays.asList("征信报告怎么看", "逾期对征信的影响有多大", "信用卡账单日与还款日"), newsTitles(refer, "4"));

        // Built with fastjson, so only the names are set; the event goes to the already shown
        // page.
        HomeMenus menus = JSON.parseObject("{\"menuList\":[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"发现\"}]}", HomeMenus.class);
        EventBusHelper.post(new HomeMenuEvent(menus)); // the third menu names the page
        assertEquals("发现", text(page, R.id.tv_title_title));
        // Removing the third menu and renaming the second shows that, with two menus, neither a
        // rename nor the shorter list touches the title.
        menus.menuList.remove(2);
        menus.menuList.get(1).name = "资讯";
        EventBusHelper.post(new HomeMenuEvent(menus)); // fewer than three menus keep the title
        assertEquals("发现", text(page, R.id.tv_title_title));
    }

    @Test
    public void mineShowsLoggedOutAndLoggedInViewsAndOpensItsEntries() {
        HomeActivity home = start(false);
        // Index 4 is Mine in the normal layout; while logged out, the bank card row is hidden and
        // a login link is shown.
        bar(home).getChildAt(4).performClick();
        View page = onlyShown(home, "mine").getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_bankcard).getVisibility());
        page.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), screen(opened(home)));
        page.findViewById(R.id.layout_introduction).performClick();
        // This introduction URL is fixed, unlike the server-based product URLs.
        assertWeb(opened(home), "https://img.lender.example/pro/app/introduction.html");
        page.findViewById(R.id.layout_feedback).performClick();
        assertWeb(opened(home), FEEDBACK);

        login("13900000501");
        assertEquals(View.GONE, page.findViewById(R.id.tv_login).getVisibility());
        assertEquals("139****0501", text(page, R.id.tv_phone));
        assertEquals("设置密码", text(page, R.id.btn_modify_pwd)); // logged in by SMS code: no password yet
        ImageView head = page.findViewById(R.id.iv_head);
        // The avatar loads asynchronously; a BitmapDrawable shows that an image has been decoded
        // into the view.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        page.findViewById(R.id.layout_modify_pwd).performClick();
        assertEquals(ModifyPwdActivity.class.getName(), screen(opened(home)));
        page.findViewById(R.id.layout_setting).performClick();
        assertEquals(SettingActivity.class.getName(), screen(opened(home)));

        // A second HomeActivity in the same test; closeScreens tears down both, since start()
        // records every controller.
        HomeActivity hidden = start(true); // hidden: bundled pages, bank cards instead of feedback
        bar(hidden).getChildAt(2).performClick();
        View hiddenPage = onlyShown(hidden, "mine").getView();
        assertEquals(View.GONE, hiddenPage.findViewById(R.id.layout_feedback).getVisibility());
        hiddenPage.findViewById(R.id.layout_about).performClick();
        assertWeb(opened(hidden), "file:///android_asset/about.html");
        hiddenPage.findViewById(R.id.layout_bankcard).performClick();
        assertEquals(BankcardActivity.class.getName(), screen(opened(hidden)));
    }

    @Test
    public void registeringShowsTheNewUserOnMine() {
        String phone = "13900000601";
        HomeActivity home = start(false);
        bar(home).getChildAt(4).performClick();
        View page = onlyShown(home, "mine").getView();
        // RegistActivity is opened directly with an empty Intent, bypassing the login screen, and
        // the Mine page of the earlier activity must still update.
        RegistActivity form = BankcardTest.open(RegistActivity.class, new Intent()); // the login screen's 注册
        BankcardTest.type(form, R.id.et_phone, phone);
        BankcardTest.click(form, R.id.btn_vcode);
        // The SMS code request is asynchronous, so the code is read from AppServer only after it
        // has been recorded for this phone.
        waitFor(() -> AppServer.lastSmsCode(phone) != null);
        BankcardTest.type(form, R.id.et_vcode, AppServer.lastSmsCode(phone));
        BankcardTest.type(form, R.id.et_pwd_new, "regist0601");
        BankcardTest.type(form, R.id.et_pwd_confirm, "regist0601");
        BankcardTest.click(form, R.id.btn_submit);
        // No login() call happens here, so the registration flow alone has to bring the new user's
        // masked phone to Mine.
        waitFor(() -> "139****0601".equals(text(page, R.id.tv_phone)));
        assertEquals(View.GONE, page.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void aNewPasswordShowsOnMine() {
        HomeActivity home = start(false);
        bar(home).getChildAt(4).performClick();
        View page = onlyShown(home, "mine").getView();
        login("13900000701");
        assertEquals("设置密码", text(page, R.id.btn_modify_pwd));
        page.findViewById(R.id.layout_modify_pwd).performClick();
        // The screen is built from the Intent Mine started, so it gets the same extras a real
        // launch would.
        ModifyPwdActivity screen = BankcardTest.open(ModifyPwdActivity.class, opened(home));
        BankcardTest.type(screen, R.id.et_pwd_new, "first0701");
        BankcardTest.type(screen, R.id.et_pwd_confirm, "first0701");
        BankcardTest.click(screen, R.id.btn_submit);
        // Waiting for the screen to finish means the password call has completed before the label
        // is checked.
        waitFor(screen::isFinishing);
        assertEquals("修改密码", text(page, R.id.btn_modify_pwd));
    }

    /**
     * WebActivity receives its URL in the "socialize_poster_url" extra.
     */
    private static void assertWeb(Intent intent, String url) {
        assertEquals(WebActivity.class.getName(), screen(intent));
        assertEquals(url, intent.getStringExtra("socialize_poster_url"));
    }

    /**
     * An id of 0 means the view itself is the TextView; any other id is looked up inside it.
     */
    private static String text(View view, int id) {
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    private static int gravity(ViewGroup rows, int index) {
        return ((LinearLayout) rows.getChildAt(index)).getGravity();
    }

    private static List<String> texts(ViewGroup rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(text(rows.getChildAt(i), id));
        }
        return texts;
    }

    /**
     * Gathers the titles of every child fragment of the community page whose newsType argument
     * matches and whose view exists; it returns an empty list until such a tab is created, so the
     * waits above keep polling.
     */
    private static List<String> newsTitles(Fragment refer, String newsType) {
        List<String> titles = new ArrayList<>();
        for (Fragment tab : refer.getChildFragmentManager().getFragments()) {
            if (newsType.equals(tab.getArguments().getString("newsType")) && tab.getView() != null) {
                ReferTabListFragment.ReferAdapter adapter = (ReferTabListFragment.ReferAdapter)
                        ((RecyclerView) tab.getView().findViewById(R.id.recycler_view)).getAdapter();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    titles.add(adapter.getItem(i).title);
                }
            }
        }
        return titles;
    }
}
