/*
 * Full-screen offer of a new version, built from the UpgradeInfo in the intent. Whether the update
 * is forced is decided once in onCreate. A forced update hides cancel, blocks back and downloads
 * in place instead of handing off. A forced download shows UpdateDialogView, feeds it progress on
 * the UI thread and then reports the finished file or a failure; its subscription is registered
 * with BaseActivity, so it ends with the page.
 */
package com.selnono.orangecredit.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.engine.update.UpdateDialogView
import com.selnono.orangecredit.model.domain.UpgradeInfo
import com.selnono.orangecredit.model.event.UpdateBackgroundEvent
import com.selnono.orangecredit.net.download.DownloadProgressListener
import com.selnono.orangecredit.net.download.DownloadTask
import com.selnono.orangecredit.net.observer.ContextObserver
import com.selnono.orangecredit.util.CommonUtils
import com.selnono.orangecredit.util.EventBusHelper
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Offers a new version. An optional one ("0" == flagUpdate) can be put off, or is downloaded in the
 * background by HomeActivity; any other one must be taken and downloads here, in front.
 */
class UpgradeActivity : BaseActivity() {

    private lateinit var mUpgradeInfo: UpgradeInfo
    private var mForce = false
    private var mDownloading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade)

        // Expects the UpgradeInfo put there by createIntent.
        mUpgradeInfo = intent.getParcelableExtra(UPGRADE_INFO)
        // Any flagUpdate other than "0", null included, makes the update forced: "1" or null
        // forces it, "0" leaves it optional.
        mForce = "0" != mUpgradeInfo.flagUpdate

        findViewById<TextView>(R.id.tv_version).text = "发现新版本 ${mUpgradeInfo.verName ?: ""}"
        findViewById<TextView>(R.id.tv_memo).text = mUpgradeInfo.memoApp
        val cancelButton = findViewById<View>(R.id.btn_cancel)
        if (mForce) {
            cancelButton.visibility = View.GONE
        }
        cancelButton.setOnClickListener { finish() }
        findViewById<View>(R.id.btn_update).setOnClickListener { update() }
    }

    /**
     * A forced update cannot be left with back.
     */
    override fun back() {
        if (!mForce) {
            finish()
        }
    }

    private fun update() {
        if (!mForce) {
            EventBusHelper.post(UpdateBackgroundEvent(mUpgradeInfo.urlApp))
            finish()
            return
        }
        // A second tap while a forced download runs does nothing.
        if (mDownloading) return

        val url = mUpgradeInfo.urlApp
        val baseUrl = CommonUtils.getHostUrl(url)
        // With no host in urlApp the tap does nothing and mDownloading stays false, so a later tap
        // tries again.
        if (TextUtils.isEmpty(baseUrl)) return
        mDownloading = true
        val updateView = UpdateDialogView(this)
        updateView.show()

        val listener = object : DownloadProgressListener() {
            override fun onProgress(progress: Long, total: Long, done: Boolean) {
                // Progress is moved to the UI thread before it touches the view, and dropped once
                // the page is finishing.
                runOnUiThread {
                    if (!isFinishing) {
                        updateView.updateProgress(progress, total)
                    }
                }
            }
        }

        // Fixed name update.apk in the external cache directory.
        val target = File(externalCacheDir.toString() + File.separator + "update.apk")
        DownloadTask(baseUrl, listener)
                .download(url, target, object : ContextObserver<Any>(this) {

                    override fun onSubscribe(d: Disposable) {
                        // Registered with BaseActivity so that onDestroy cancels the download.
                        addDisposable(d)
                    }

                    override fun onNext(o: Any) {
                    }

                    override fun onComplete() {
                        updateView.onDownloadComplete(target)
                        // The flag is reset on both completion and error, so the update button can
                        // start another download.
                        mDownloading = false
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        updateView.onDownloadFailed()
                        mDownloading = false
                    }
                })
    }

    companion object {
        private const val UPGRADE_INFO = "upgrade_info"

        fun createIntent(context: Context?, upgradeInfo: UpgradeInfo?): Intent {
            val intent = Intent(context, UpgradeActivity::class.java)
            intent.putExtra(UPGRADE_INFO, upgradeInfo)
            return intent
        }
    }
}
