/*
 * Settings screen that shows the app version and the user's registration date, checks the server
 * for an upgrade, and logs out after confirmation. A tap on the version row calls checkUpdate.
 * That either opens UpgradeActivity with an update found earlier, or starts a single network
 * check. While a check is in flight, versionDisposable stays set, so further taps start nothing
 * new. A found update is kept in upgradeInfo for the activity's lifetime, so the request only
 * repeats until an update is seen. Logout goes through a confirm dialog before the session is
 * cleared and a LogoutEvent is posted.
 */
package com.selnono.orangecredit.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.UApplication
import com.selnono.orangecredit.dialog.ConfirmDialog
import com.selnono.orangecredit.engine.helper.SessionManager
import com.selnono.orangecredit.model.domain.UpgradeInfo
import com.selnono.orangecredit.model.event.LogoutEvent
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net.observer.ContextObserver
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date

class SettingActivity : BaseActivity() {

    private lateinit var newVersionText: TextView
    /**
     * Set only when the server reports an update; once it is non-null, checkUpdate opens
     * UpgradeActivity instead of querying again.
     */
    private var upgradeInfo: UpgradeInfo? = null
    /**
     * Non-null while a check is in flight: it is set in onSubscribe and cleared in onComplete.
     */
    private var versionDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        initBackButton()
        setTitle("设置")

        newVersionText = findViewById(R.id.tv_new_version)
        findViewById<TextView>(R.id.tv_version).text = "v1.1.0(19042901)"

        val user = UApplication.getInstance().userInfo
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        // register is read as epoch milliseconds and formatted with the device's default time zone
        // and locale.
        findViewById<TextView>(R.id.tv_regist_time).text = sdf.format(Date(user.register))

        findViewById<View>(R.id.layout_check_version).setOnClickListener { checkUpdate() }

        findViewById<Button>(R.id.btn_logout).setOnClickListener { logout() }
    }

    fun checkUpdate() {
        if (upgradeInfo != null) {
            startActivity(UpgradeActivity.createIntent(asBaseActivity(), upgradeInfo))
            return
        }

        // Skip while a version check is already running
        if (versionDisposable == null) {
            newVersionText.text = "正在检查..."
            ApiService.getUpgradeInfo()
                    .compose(SchedulerTransformer())
                    .subscribe(object : ContextObserver<BaseResponse<UpgradeInfo>>(asBaseActivity()) {
                        override fun onSubscribe(d: Disposable) {
                            versionDisposable = d
                            // The subscription is also handed to the activity through
                            // addDisposable, besides being kept in versionDisposable.
                            addDisposable(d)
                        }

                        override fun onNext(upgradeInfoBaseResponse: BaseResponse<UpgradeInfo>) {
                            // An update is reported only when the call succeeded and iosFlagUpdate
                            // is exactly the string "1". Any other value, or an unsuccessful
                            // response, shows the up-to-date text and leaves upgradeInfo null, so
                            // the next tap checks again.
                            if (upgradeInfoBaseResponse.isSuccess && upgradeInfoBaseResponse.data.iosFlagUpdate == "1") {
                                newVersionText.text = "有版本更新"
                                upgradeInfo = upgradeInfoBaseResponse.data
                            } else {
                                newVersionText.text = "已是最新版本"
                            }
                        }

                        override fun onError(e: Throwable) {
                            // A failed check shows no result; the toast says why.
                            newVersionText.text = ""
                            super.onError(e)
                        }

                        override fun onComplete() {
                            // Clearing the handle lets a later tap start a new check.
                            versionDisposable = null
                        }
                    })
        }
    }

    private fun logout() {
        ConfirmDialog(asBaseActivity())
                .setMessage("确认退出当前账号")
                .setConfirmListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm(dialog: ConfirmDialog) {
                        // The session is cleared before LogoutEvent is posted, so subscribers
                        // react only after SessionManager.logout has returned.
                        SessionManager.logout(asBaseActivity())
                        EventBusHelper.post(LogoutEvent())
                    }

                })
                .show()
    }
}
