/*
 * Fills the fragment_mine layout for the account screen. initWidget sizes the status-bar spacer,
 * fills the account area from the application's user info, and hides one of two rows based on a
 * preference flag. refreshView can run again at any time to rebuild the account area from the
 * current user info. It switches between the login prompt and the logged-in block and sets the
 * password button label.
 */
package com.selnono.orangecredit.viewdelegate

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.UApplication
import com.selnono.orangecredit.engine.preference.DefaultPreference
import com.selnono.orangecredit.third.mvp.view.AppDelegate
import com.selnono.orangecredit.util.CommonUtils
import com.selnono.orangecredit.util.ImageLoader

class MineFragmentDelegate : AppDelegate() {
    override fun getRootLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initWidget() {
        setStatusBar()
        refreshView()
        // Exactly one row is hidden: feedback when the flag is set, bankcard otherwise.
        if (DefaultPreference.getInstance().isHideStatus()){
            get<View>(R.id.layout_feedback).visibility=View.GONE
        }else{
            get<View>(R.id.layout_bankcard).visibility=View.GONE
        }

    }

    fun refreshView(){
        val app= UApplication.getInstance()
        val user=app.getUserInfo()
        if (user!=null){
            get<View>(R.id.tv_login).visibility=View.GONE
            get<View>(R.id.layout_logined).visibility=View.VISIBLE
            get<TextView>(R.id.tv_phone).text= CommonUtils.maskPhoneNumber(user.userLogin)
            if (user.headUrl!=null){
                ImageLoader.load(getActivity(),user.headUrl,get<ImageView>(R.id.iv_head))
            }
            // With no user info the else branch resets the label, so a stale "set password" text
            // never survives a logout refresh.
            get<TextView>(R.id.btn_modify_pwd).text = if (user.havePassword) "修改密码" else "设置密码"
        }else{
            get<View>(R.id.tv_login).visibility=View.VISIBLE
            get<View>(R.id.layout_logined).visibility=View.GONE
            get<TextView>(R.id.btn_modify_pwd).text = "修改密码"
        }
    }

    private fun setStatusBar(){
        // Only on API 23 and above is the spacer resized; on older versions it keeps the height
        // from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val statusHeight = CommonUtils.getStatusBarHeight(getActivity())
            val vStatus = get<View>(R.id.v_status)
            vStatus.layoutParams.height = statusHeight
            // Assigning layoutParams back makes the view request a new layout, so the changed
            // height takes effect.
            vStatus.layoutParams = vStatus.layoutParams
        }
    }
}
