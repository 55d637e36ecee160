/*
 * Hosts the home screen's bottom tab bar and switches the content area between fragments kept
 * under fixed tags. setBtmMenus builds one tab per menu entry and then clicks the first tab, so
 * the first page opens through the same click path as a user tap. Known urls show a fragment and
 * mark their tab selected, while other urls are opened by the router and leave the current page as
 * it was. Fragments are created once and then only hidden or shown, with currentFragment and
 * currentView holding the visible page and the selected tab. Upgrade-download callbacks are passed
 * on to a notification view.
 */
package com.selnono.orangecredit.viewdelegate

import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.selnono.orangecredit.R
import com.selnono.orangecredit.engine.preference.DefaultPreference
import com.selnono.orangecredit.engine.update.NotificationUpdateView
import com.selnono.orangecredit.engine.update.UpdateView
import com.selnono.orangecredit.fragment.HomeFragment
import com.selnono.orangecredit.fragment.MineFragment
import com.selnono.orangecredit.fragment.ReferListFragment
import com.selnono.orangecredit.fragment.RepayHomeFragment
import com.selnono.orangecredit.model.domain.HomeMenus
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import com.selnono.orangecredit.router.powerful.RouteUrls
import com.selnono.orangecredit.third.mvp.view.AppDelegate
import com.selnono.orangecredit.util.ImageLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.io.File

class HomeActivityDelegate : AppDelegate() {
    /**
     * Stays null until createUpgradeView is called, so progress, finish and error calls made
     * before then do nothing.
     */
    private var upgradeView: UpdateView? = null
    private var currentFragment: Fragment? = null
    private var currentView: View? = null
    private var homeMenus: HomeMenus? = null

    override fun getRootLayoutId(): Int {
        return R.layout.activity_home
    }


    override fun initWidget() {
        activity.initStatusBar()
        if (DefaultPreference.getInstance().isHideStatus) {
        }
    }


    fun createUpgradeView() {
        upgradeView = NotificationUpdateView(activity)
    }

    fun showUpgradeProgress(curProgress: Long, totalProgress: Long) {
        upgradeView?.updateProgress(curProgress, totalProgress)
    }

    fun onDownloadFinish(file: File) {
        upgradeView?.onDownloadComplete(file)
    }

    fun onDownloadError() {
        upgradeView?.onDownloadFailed()
    }

    fun setBtmMenus(menusParam: HomeMenus) {
        var menus = menusParam
        // Equal menus skip the rebuild, so repeated delivery of the same data keeps the current
        // tab and page. The stored value is the menus passed in, not the fixed list that may
        // replace them below.
        if (homeMenus != null && homeMenus!!.equals(menus)) return
        homeMenus = menus
        if (DefaultPreference.getInstance().isHideStatus) {
            menus = JSON.parseObject("{\"menuList\":[{\"name\":\"首页\",\"icon\":\"https://img.assets.example/test/galaxy/20190426165919.png\",\"url\":\"native://home\"},{\"name\":\"社区\",\"icon\":\"https://img.assets.example/test/galaxy/20190426170003.png\",\"url\":\"native://community\"},{\"name\":\"我的\",\"icon\":\"https://img.assets.example/test/galaxy/20190426170019.png\",\"url\":\"native://mine\"}]}", HomeMenus::class.java)
        }
        // With a null menuList the old tabs are not removed, and showPage(0) below clicks whatever
        // first tab is already there.
        if (null != menus.menuList) {
            val layout = get<ViewGroup>(R.id.layout_btm)
            layout.removeAllViews()
            for (menu in menus.menuList) {
                val tab = LayoutInflater.from(activity).inflate(R.layout.item_home_btm, layout, false) as FrameLayout
                val iv = tab.findViewById<ImageView>(R.id.iv)
                val tv = tab.findViewById<TextView>(R.id.tv)
                ImageLoader.load(activity, menu.icon, iv)
                tv.text = menu.name
                tab.setOnClickListener(object : View.OnClickListener {

                    @SensorsDataInstrumented
                    override fun onClick(v: View){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)

                        // Only these three urls change the selected tab. Any other url leaves the
                        // selection and the visible fragment unchanged.
                        if (RouteUrls.homeAliasUrl == menu.url) {
                            showHomePage()
                            onSelected(tab)
                        } else if (RouteUrls.communityUrl == menu.url) {
                            showReferPage(menu.name)
                            onSelected(tab)
                        } else if (RouteUrls.mineUrl == menu.url) {
                            showMinePage()
                            onSelected(tab)
                        } else {
                            PowerfulRouter.open(activity, menu.url)
                        }
                    }
                })
                layout.addView(tab)
            }
        }
        // This clicks a tab rather than showing a page directly, so the first page opens through
        // the same listener as a tap, including click tracking.
        showPage(0)
    }

    fun showPage(index: Int) {
        val layout = get<ViewGroup>(R.id.layout_btm)
        // An index at or past the tab count, for example 0 when no tabs were added, does nothing.
        if (layout.childCount > index) {
            layout.getChildAt(index).performClick()
        }
    }

    fun showHomePage() {
        // The tag lookup means each page is added once and later only shown again. The preference
        // decides which home fragment is created, and only on that first creation.
        val home = activity.supportFragmentManager.findFragmentByTag("home")
        if (null == home) {
            addFragment(if (DefaultPreference.getInstance().isHideStatus) RepayHomeFragment.newInstance() else HomeFragment.newInstance(), "home")
        } else {
            showFragment(home)
        }
    }

    fun showReferPage(title: String? = null) {
        val refer = activity.supportFragmentManager.findFragmentByTag("share")
        if (null == refer) {
            // The title is used only when the fragment is first created. Later calls show the
            // existing fragment without it.
            addFragment(ReferListFragment.newInstance(false, title), "share")
        } else {
            showFragment(refer)
        }
    }

    fun showMinePage() {
        val mine = activity.supportFragmentManager.findFragmentByTag("mine")
        if (null == mine) {
            addFragment(MineFragment.newInstance(), "mine")
        } else {
            showFragment(mine)
        }
    }

    fun getCurFragment(): Fragment? {
        return currentFragment
    }

    private fun onSelected(group: ViewGroup) {
        if (null != currentView) {
            currentView!!.isSelected = false
            // A colour value of 0 is fully transparent, so the icon of the previously selected tab
            // loses its tint.
            currentView!!.findViewById<ImageView>(R.id.iv).setColorFilter(0)
        }
        group.isSelected = true
        group.findViewById<ImageView>(R.id.iv).setColorFilter(0xFFFFB158.toInt())
        currentView = group
    }

    private fun addFragment(fragment: Fragment?, tag: String) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        // The current fragment is hidden in the same transaction as the add, so only the new page
        // is visible afterwards.
        if (null != currentFragment) transaction.hide(currentFragment!!)
        transaction.add(R.id.layout_content, fragment!!, tag)
        transaction.commit()
        currentFragment = fragment
    }

    private fun showFragment(fragment: Fragment) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        // If the fragment being shown is already current, it is hidden and shown in one
        // transaction and stays visible.
        if (null != currentFragment) transaction.hide(currentFragment!!)
        transaction.show(fragment)
        transaction.commit()
        currentFragment = fragment
    }
}
