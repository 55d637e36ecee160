/*
 * Hosts the main screen: on creation it listens for bus events, loads the bottom menus and
 * refreshes the cached user profile, and on each resume it may ask the server about an app
 * upgrade. An upgrade result either opens UpgradeActivity directly or, for the skippable kind,
 * only after a per-version seven-day reminder check stored in OtherCache. An UpdateBackgroundEvent
 * starts an APK download whose progress and result go to HomeActivityDelegate, and mDownloading
 * keeps downloads from overlapping. Back presses return to the home page from other tabs, and
 * exiting needs a second press within two seconds.
 */
package com.selnono.orangecredit.activity

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import com.selnono.orangecredit.R
import com.selnono.orangecredit.UApplication
import com.selnono.orangecredit.engine.cache.OtherCache
import com.selnono.orangecredit.engine.cache.UserRelatedCache
import com.selnono.orangecredit.fragment.HomeFragment
import com.selnono.orangecredit.fragment.RepayHomeFragment
import com.selnono.orangecredit.model.domain.HomeMenus
import com.selnono.orangecredit.model.domain.UpgradeInfo
import com.selnono.orangecredit.model.domain.UpgradeNotice
import com.selnono.orangecredit.model.domain.UserBaseInfo
import com.selnono.orangecredit.model.event.HomeMenuEvent
import com.selnono.orangecredit.model.event.NewVersionEvent
import com.selnono.orangecredit.model.event.UpdateBackgroundEvent
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net.download.DownloadProgressListener
import com.selnono.orangecredit.net.download.DownloadTask
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.net.observer.ContextObserver
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.third.mvp.presenter.PresenterActivity
import com.selnono.orangecredit.util.CommonUtils
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.viewdelegate.HomeActivityDelegate
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import java.io.File

class HomeActivity : PresenterActivity<HomeActivityDelegate>() {

    /**
     * Elapsed-realtime stamp of the last upgrade response; 0 means no check has finished yet, so
     * the next resume always checks.
     */
    private var mVersionCheckTime: Long = 0
    /**
     * 8 h in milliseconds: 1000 * 60 * 60 * 8 = 28,800,000, the minimum gap between automatic
     * upgrade checks.
     */
    private val VERSION_CHECK_INTERVAL = (1000 * 60 * 60 * 8).toLong()
    /**
     * Set while an upgrade request is in flight so that a resume during the request doesn't start
     * a second one; cleared in onComplete.
     */
    private var mVersionDisposable: Disposable? = null
    /**
     * True from the start of a download until its observer completes or fails; guards
     * onUpdateBackground.
     */
    private var mDownloading: Boolean = false

    override fun getDelegateClass(): Class<HomeActivityDelegate> {
        return HomeActivityDelegate::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so UpdateBackgroundEvent reaches
        // onUpdateBackground only while the activity exists.
        EventBusHelper.register(this)


        queryHomeMenus()

        queryUserInfo()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // After a restore, every fragment the fragment manager brought back is removed in one
        // transaction, so none of the restored instances stays attached.
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        fm.fragments.forEach {
            ft.remove(it)
        }
        ft.commit()
    }

    override fun onResume() {
        super.onResume()
        // Not forced: the check runs only if none has finished yet or the last one is older than
        // VERSION_CHECK_INTERVAL.
        checkUpdateIfNotChecked(false)
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Any new intent delivered to this running activity returns the view to the home page.
        viewDelegate.showHomePage()
    }

    @Subscribe
    fun onUpdateBackground(event: UpdateBackgroundEvent) {
        // Repeat events are ignored while a download is running; the download observer resets the
        // flag.
        if (mDownloading) return
        mDownloading = true
        viewDelegate.createUpgradeView()
        upgrade(event.url)
    }

    private fun queryHomeMenus() {
        ApiService.getHomeMenus()
                .compose(SchedulerTransformer())
                .subscribe(object : BaseObserver<HomeMenus>(activity) {
                    override fun onResponse(response: BaseResponse<HomeMenus>) {
                        // Only a successful call with data is used; the menus are both broadcast
                        // as HomeMenuEvent and handed to the bottom menu bar.
                        if (response.isSuccess && null != response.data) {
                            EventBusHelper.post(HomeMenuEvent(response.data))
                            viewDelegate.setBtmMenus(response.data)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        super.onFailure(e)
                    }
                })
    }

    private fun queryUserInfo() {
        // The refresh runs only when a cached userInfo exists; otherwise no request is made.
        val userInfo = UApplication.getInstance().userInfo
        if (null != userInfo) {
            ApiService.getUserBaseInfo()
                    .compose(SchedulerTransformer())
                    .subscribe(object : BaseObserver<UserBaseInfo>(activity) {
                        override fun onResponse(response: BaseResponse<UserBaseInfo>) {
                            // The cache is rewritten only when updateUser returns true for the new
                            // data.
                            if (response.isSuccess && userInfo.updateUser(response.data)) {
                                UserRelatedCache.setUserInfo(userInfo)
                            }
                        }
                    })
        }
    }

    private fun checkUpdateIfNotChecked(force: Boolean) {
        // Example: last check at elapsed 1,000,000 ms; a resume at 29,900,000 gives a gap of
        // 28,900,000 > 28,800,000, so it checks again, unless mVersionDisposable shows a request
        // still running.
        if ((force || mVersionCheckTime == 0L || SystemClock.elapsedRealtime() - mVersionCheckTime > VERSION_CHECK_INTERVAL) &&
                mVersionDisposable == null) {
            ApiService.getUpgradeInfo()
                    .compose(SchedulerTransformer())
                    .subscribe(object : ContextObserver<BaseResponse<UpgradeInfo>>(activity) {
                        override fun onSubscribe(d: Disposable) {
                            // Storing the disposable marks the request as in flight; it is also
                            // handed to addDisposable.
                            mVersionDisposable = d
                            addDisposable(d)
                        }

                        override fun onNext(upgradeInfoBaseResponse: BaseResponse<UpgradeInfo>) {
                            // Stamped on every response, successful or not, so any response delays
                            // the next automatic check by the interval.
                            mVersionCheckTime = SystemClock.elapsedRealtime()
                            // Sticky, so a subscriber that registers later still receives whether
                            // the last check succeeded.
                            EventBusHelper.postSticky(NewVersionEvent(upgradeInfoBaseResponse.isSuccess))
                            // An upgrade screen is considered only for a successful response whose
                            // iosFlagUpdate is "1".
                            if (upgradeInfoBaseResponse.isSuccess
                                    && upgradeInfoBaseResponse.data.iosFlagUpdate == "1") {
                                // flagUpdate "0" takes the throttled path below; any other value
                                // falls through and opens UpgradeActivity on every such check.
                                if ("0" == upgradeInfoBaseResponse.data.flagUpdate) {
                                    //可以忽略
                                    var targetVersion: Long = 0
                                    try {
                                        // An unparseable verApp leaves targetVersion at 0.
                                        targetVersion = upgradeInfoBaseResponse.data.verApp.toLong()
                                    } catch (e: Exception) {
                                    }

                                    val now = System.currentTimeMillis()
                                    val upgradeNotice = OtherCache.getUpgradeNotice()
                                    // Skipped when a notice exists for the same or a newer version
                                    // and was shown within 7 days (7*24*60*60*1000 = 604,800,000
                                    // ms); e.g. stored version 12 shown yesterday suppresses
                                    // verApp 12 but not 13.
                                    if (null != upgradeNotice
                                            && targetVersion <= upgradeNotice.version
                                            && !(now > upgradeNotice.showTime + 7 * 24 * 60 * 60 * 1000)) {
                                        return
                                    }
                                    //更新提醒
                                    val notice = UpgradeNotice()
                                    notice.version = targetVersion
                                    notice.showTime = System.currentTimeMillis()
                                    // The notice is saved before the screen opens, so a later
                                    // check within seven days finds it.
                                    OtherCache.updateUpgradeNotice(notice)
                                    startActivity(UpgradeActivity.createIntent(activity, upgradeInfoBaseResponse.data))
                                    return
                                }
                                //弹出强制更新界面
                                startActivity(
                                        UpgradeActivity.createIntent(activity, upgradeInfoBaseResponse.data))
                            }
                        }

                        override fun onComplete() {
                            mVersionDisposable = null
                        }
                    })
        }
    }

    private fun upgrade(url: String) {
        val listener = object : DownloadProgressListener() {
            override fun onProgress(progress: Long, total: Long, done: Boolean) {
                // Progress is posted to the UI thread and dropped once the activity is finishing.
                activity.runOnUiThread {
                    if (!activity.isFinishing) {
                        viewDelegate.showUpgradeProgress(progress, total)
                    }
                }
            }
        }

        // The download goes to the fixed name update.apk in the external cache directory.
        val target = File(activity.externalCacheDir.toString() + File.separator + "update.apk")

        // The value from CommonUtils.getHostUrl seeds DownloadTask while the full url is passed to
        // download; if it is empty nothing is downloaded.
        val baseUrl = CommonUtils.getHostUrl(url)
        if (TextUtils.isEmpty(baseUrl)) return
        DownloadTask(baseUrl, listener)
                .download(url, target, object : ContextObserver<Any>(activity) {

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(o: Any) {

                    }

                    override fun onComplete() {
                        // Completion hands the finished file to the delegate and clears
                        // mDownloading so onUpdateBackground accepts new downloads.
                        viewDelegate.onDownloadFinish(target)
                        mDownloading = false
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        viewDelegate.onDownloadError()
                        // An error also clears mDownloading, so a later event can start another
                        // attempt.
                        mDownloading = false
                    }
                })
    }

    private var mBackTime: Long = 0
    override fun onBackPressed() {
        // From any tab other than HomeFragment or RepayHomeFragment, back only returns to the home
        // page.
        if (viewDelegate.getCurFragment() !is HomeFragment && viewDelegate.getCurFragment() !is RepayHomeFragment) {
            viewDelegate.showHomePage()
        } else {
            val now = System.currentTimeMillis()
            // Exit needs two presses within 2000 ms: a first press at 10,000 stores the time and
            // toasts; a second at 11,500 (gap 1,500) finishes, while one at 12,500 (gap 2,500)
            // only toasts again and restarts the window.
            if (now - mBackTime < 2000) {
                finish()
            } else {
                mBackTime = now
                showToast(R.string.hint_press_again_to_exit)
            }
        }
    }

    private fun showFragment1() {}
}
