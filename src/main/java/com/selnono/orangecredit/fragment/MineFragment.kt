/*
 * Shows the "mine" tab, which reacts to login state and opens account and information pages. The
 * fragment is registered with EventBusHelper from onViewCreated to onDestroyView, and a LoginEvent
 * or LogoutEvent makes the delegate refresh its view. The click handler opens the login activity,
 * RouteUrls pages, an external feedback page, or the introduction, FAQ and about pages. For those
 * last three, the DefaultPreference isHideStatus flag decides between a bundled asset shown in
 * WebActivity and a remote page opened through PowerfulRouter. Each time the tab becomes visible,
 * the status bar is set back to non-light.
 */
package com.selnono.orangecredit.fragment

import android.os.Bundle
import android.view.View
import com.selnono.orangecredit.R
import com.selnono.orangecredit.activity.LoginActivity
import com.selnono.orangecredit.activity.WebActivity
import com.selnono.orangecredit.engine.preference.DefaultPreference
import com.selnono.orangecredit.model.event.LoginEvent
import com.selnono.orangecredit.model.event.LogoutEvent
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import com.selnono.orangecredit.router.powerful.RouteUrls
import com.selnono.orangecredit.third.mvp.presenter.PresenterFragment
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.utils.IntentStarter
import com.selnono.orangecredit.viewdelegate.MineFragmentDelegate
import org.greenrobot.eventbus.Subscribe

/**
 * 我的 页面
 */
class MineFragment : PresenterFragment<MineFragmentDelegate>() {

    override fun getDelegateClass(): Class<MineFragmentDelegate> = MineFragmentDelegate::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is paired with the unregister in onDestroyView, so events arrive only while
        // the view and viewDelegate exist.
        EventBusHelper.register(this)
    }

    override fun onDestroyView() {
        // Unregistering before super.onDestroyView stops events from reaching a view that is being
        // torn down.
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onLoginEvent(event: LoginEvent){
        // Login and logout both run the same refresh, so the delegate rereads the current state in
        // either case.
        viewDelegate.refreshView()
    }

    @Subscribe
    fun onLogoutEvent(event: LogoutEvent){
        viewDelegate.refreshView()
    }

    override fun bindEvenListener() {
        viewDelegate.setOnClickListener(View.OnClickListener {
            when(it.id){
                // The not-null assertion on activity throws if the fragment is tapped while
                // detached.
                R.id.tv_login-> IntentStarter.startActivityWithParams(activity!!, LoginActivity::class.java)
                R.id.layout_introduction->{
                    val preference = DefaultPreference.getInstance()
                    // When isHideStatus is true, the bundled asset page is passed to WebActivity
                    // under the key "socialize_poster_url". Otherwise the remote page opens
                    // through the router. The FAQ and about branches follow the same pattern.
                    if (preference.isHideStatus()){
                        IntentStarter.startActivityWithParams(activity!!, WebActivity::class.java, "socialize_poster_url" to "file:///android_asset/introduction.html")
                    } else {
                        PowerfulRouter.open(activity, "https://img.lender.example/pro/app/introduction.html")
                    }
                }
                R.id.layout_faq-> {
                    val preference = DefaultPreference.getInstance()
                    if (preference.isHideStatus()){
                        IntentStarter.startActivityWithParams(activity!!, WebActivity::class.java, "socialize_poster_url" to "file:///android_asset/faq.html")
                    } else {
                        PowerfulRouter.open(activity, "https://img.lender.example/pro/app/faq.html")
                    }
                }
                // The password, settings and bank card entries open fixed RouteUrls targets with
                // no preference check.
                R.id.layout_modify_pwd-> PowerfulRouter.open(activity, RouteUrls.modifyPwdUrl)
                // Feedback always opens a fixed external chat page through the router, whatever
                // the preference says.
                R.id.layout_feedback-> PowerfulRouter.open(activity,"https://webchat.7moor.com/wapchat.html?accessId=YOUR_7MOOR_ACCESS_ID&fromUrl=橙子APP&urlTitle=橙子APP")
                R.id.layout_about -> {
                    val preference = DefaultPreference.getInstance()
                    if (preference.isHideStatus()){
                        IntentStarter.startActivityWithParams(activity!!, WebActivity::class.java, "socialize_poster_url" to "file:///android_asset/about.html")
                    } else {
                        PowerfulRouter.open(activity, "https://img.lender.example/pro/app/about.html")
                    }
                }
                R.id.layout_setting-> PowerfulRouter.open(activity, RouteUrls.settingUrl)
                R.id.layout_bankcard ->{
                    PowerfulRouter.open(activity, RouteUrls.bankcardUrl)
                }
            }
        }, R.id.tv_login, R.id.layout_introduction, R.id.layout_faq, R.id.layout_modify_pwd, R.id.layout_feedback, R.id.layout_about, R.id.layout_setting,R.id.layout_bankcard)
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs for a hidden instance, so the isHidden check lets only the visible
        // tab change the status bar.
        if (!isHidden)setLightStatusBar(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Showing or hiding a fragment does not call onResume, so this handler covers a tab
        // becoming visible again.
        if (!hidden) setLightStatusBar(false)
    }

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
