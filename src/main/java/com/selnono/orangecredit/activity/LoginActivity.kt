/*
 * Builds the login screen as two swipeable tabs, verification-code login or registration first and
 * password login second, switched through a SlidingTabLayout.
 */
package com.selnono.orangecredit.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import com.selnono.orangecredit.R
import com.selnono.orangecredit.adapter.TabPagerAdapter
import com.selnono.orangecredit.fragment.LoginWithPwdFragment
import com.selnono.orangecredit.fragment.LoginWithVcodeFragment
import com.flyco.tablayout.SlidingTabLayout

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initBackButton()
        hideTitleLine()
        setTitle("")
        initContent()
    }


    private fun initContent() {
        // Fragments and titles are added in matching order, so the title at each index labels the
        // fragment at that index; the tab layout is bound only after the pager has its adapter.
        val adapter = TabPagerAdapter(supportFragmentManager)
        adapter.addFragment(LoginWithVcodeFragment.newInstance())
        adapter.addTitle("验证码登录/注册")
        adapter.addFragment(LoginWithPwdFragment.newInstance())
        adapter.addTitle("密码登录")
        val pager = findViewById<ViewPager>(R.id.view_pager)
        pager.adapter = adapter
        val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_layout)
        tabLayout.setViewPager(pager)
    }

}
