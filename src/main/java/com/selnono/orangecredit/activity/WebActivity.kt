/*
 * Hosts a web page: loads the url from the intent extra into a DWebView with JavaScript on, copies
 * the page title into the title bar and exposes DefaultJsBridge. The bridge's backToClose callback
 * sets a flag that back reads, and that flag never goes back to false.
 */
package com.selnono.orangecredit.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selnono.orangecredit.R
import com.selnono.orangecredit.engine.jsbridge.DefaultJsBridge
import wendu.dsbridge.DWebView

/**
 * Shows the url of the extra "socialize_poster_url" with the app's JS bridge. Back goes back in
 * the page's history until the page asks that back close it.
 */
class WebActivity : BaseActivity() {

    private lateinit var mWebView: DWebView
    private var mBackToClose = false

    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initBackButton()

        mWebView = findViewById(R.id.web_view)
        mWebView.settings.javaScriptEnabled = true
        // Links open in this page instead of an outside browser.
        mWebView.webViewClient = WebViewClient()
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                setTitle(title)
            }
        }
        // Registered with a null namespace; only a call through this listener switches back to
        // closing the page.
        mWebView.addJavascriptObject(DefaultJsBridge(this, mWebView, object : DefaultJsBridge.BackToCloseListener {
            override fun backToClose(arg: Any) {
                mBackToClose = true
            }
        }), null)

        mWebView.loadUrl(intent.getStringExtra(URL))
    }

    override fun back() {
        // After two in-page links, back steps twice through the history and then closes the page;
        // once backToClose has fired, the first back closes it.
        if (!mBackToClose && mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    companion object {
        private const val URL = "socialize_poster_url"
    }
}
