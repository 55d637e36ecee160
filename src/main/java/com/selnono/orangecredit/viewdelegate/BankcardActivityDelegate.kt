/*
 * Builds the bank card page: a title and back button on the host activity, two BankcardFragment
 * pages in a pager linked to the tab bar, and an add button that opens BankcardAddActivity with
 * the card type of the tab shown.
 */
package com.selnono.orangecredit.viewdelegate

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import com.flyco.tablayout.SlidingTabLayout
import com.selnono.orangecredit.R
import com.selnono.orangecredit.activity.BankcardAddActivity
import com.selnono.orangecredit.adapter.TabPagerAdapter
import com.selnono.orangecredit.fragment.BankcardFragment
import com.selnono.orangecredit.third.mvp.view.AppDelegate

/**
 * 我的银行卡: a tab of debit cards ("2") and one of credit cards ("3"); the button adds a card of the
 * tab shown.
 */
class BankcardActivityDelegate : AppDelegate() {

    override fun getRootLayoutId(): Int {
        return R.layout.activity_bankcard
    }

    override fun initWidget() {
        activity.initBackButton()
        activity.setTitle("我的银行卡")

        // Fragments and titles are added in pairs so their positions line up: position 0 is 储蓄卡
        // with "2", position 1 is 信用卡 with "3".
        val adapter = TabPagerAdapter(activity.supportFragmentManager)
        adapter.addFragment(BankcardFragment.newInstance("2"))
        adapter.addTitle("储蓄卡")
        adapter.addFragment(BankcardFragment.newInstance("3"))
        adapter.addTitle("信用卡")
        val viewPager = get<ViewPager>(R.id.view_pager)
        viewPager.adapter = adapter
        // The adapter must be set first, because SlidingTabLayout reads the page titles from it
        // and throws without one.
        get<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager)

        get<View>(R.id.btn_add).setOnClickListener {
            val intent = Intent(activity, BankcardAddActivity::class.java)
            // The type follows the page shown at tap time: page 0 gives "2" and any other page
            // "3", which must match the order in which the fragments were added.
            intent.putExtra(BankcardAddActivity.TYPE, if (viewPager.currentItem == 0) "2" else "3")
            activity.startActivity(intent)
        }
    }
}
