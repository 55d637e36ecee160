/*
 * Exposes native functions to the JavaScript running in a DWebView page, backed by the hosting
 * BaseActivity and the signed-in user kept on UApplication. Every method takes one argument from
 * the page; the getters ignore it, while encryptString and routeTo cast it to String. Calls that
 * change the activity are posted with runOnUiThread, since JavaScript interface methods run on a
 * background WebView thread.
 */
package com.selnono.orangecredit.engine.jsbridge

import android.webkit.JavascriptInterface
import com.selnono.orangecredit.UApplication
import com.selnono.orangecredit.activity.BaseActivity
import com.selnono.orangecredit.engine.helper.CryptoHelper
import com.selnono.orangecredit.model.domain.UserJsInfo
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import wendu.dsbridge.DWebView

class DefaultJsBridge(
        activity: BaseActivity,
        webView: DWebView,
        backToCloseListener: BackToCloseListener
) {
    private var mActivity: BaseActivity = activity
    private var mWebView: DWebView = webView
    private var mBackToCloseListener: BackToCloseListener? = backToCloseListener

    interface BackToCloseListener {
        fun backToClose(arg: Any)
    }

    /**
     * Casts the page argument to String, so a non-string value throws ClassCastException before
     * CryptoHelper is reached.
     */
    @JavascriptInterface
    @Throws(Exception::class)
    fun encryptString(arg: Any) = CryptoHelper.encrypt(arg as String)

    @JavascriptInterface
    fun getAppVersionCode(arg: Any): String {
        return 19042901.toString()
    }

    @JavascriptInterface
    fun getAppVersion(arg: Any): String {
        return "1.1.0"
    }

    @JavascriptInterface
    fun getPackageName(arg: Any): String {
        return "com.selnono.orangereport"
    }

    @JavascriptInterface
    fun routeTo(arg: Any) {
        // The argument is cast to String and passed unchanged to PowerfulRouter as the route to
        // open from this activity.
        PowerfulRouter.open(mActivity, arg as String)
    }

    @JavascriptInterface
    fun getUserPhone(arg: Any): String? {
        // Returns null when UApplication holds no userInfo, which the page receives as an empty
        // value.
        return UApplication.getInstance().userInfo?.userLogin
    }

    @JavascriptInterface
    fun getUserNo(arg: Any): String? {
        return UApplication.getInstance().userInfo?.oidUserNo
    }

    @JavascriptInterface
    fun getUserInfo(arg: Any): UserJsInfo? {
        // Wraps the current userInfo in a UserJsInfo, or returns null when no user is set.
        return UApplication.getInstance().userInfo?.let { UserJsInfo(it) }
    }

    @JavascriptInterface
    fun closePage(arg: Any) {
        // finish is posted to the UI thread because this method is called from the bridge thread.
        mActivity.runOnUiThread {
            mActivity.finish()
        }
    }

    @JavascriptInterface
    fun goBack(arg: Any) {
        mActivity.runOnUiThread {
            mActivity.goBack()
        }
    }

    @JavascriptInterface
    fun backToClose(arg: Any) {
        // Forwards the page's argument unchanged to the listener, without switching to the UI
        // thread.
        mBackToCloseListener?.backToClose(arg)
    }
}
