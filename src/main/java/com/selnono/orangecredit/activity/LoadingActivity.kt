/*
 * Shows a splash screen that asks the server for the AuditHide status, stores it in
 * DefaultPreference and then opens HomeActivity after at least 1.5 seconds on screen. An
 * unsuccessful response or a failure shows a message and a retry dialog that either repeats the
 * request or closes the screen.
 */
package com.selnono.orangecredit.activity

import android.os.Bundle
import android.os.SystemClock
import com.selnono.orangecredit.R
import com.selnono.orangecredit.engine.preference.DefaultPreference
import com.selnono.orangecredit.model.domain.AuditHide
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.dialog.DialogUtils
import com.selnono.orangecredit.utils.IntentStarter
import java.util.Timer
import java.util.TimerTask

class LoadingActivity : BaseActivity() {

    private var timeStart: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        // When this screen is not the root of its task, it closes at once and makes no request.
        if (!isTaskRoot) {
            finish()
            return
        }
        // Start time that toHomepage uses to keep the splash visible for 1.5 s in total.
        timeStart = SystemClock.elapsedRealtime()

        queryHide()
    }

    /**
     * back() has no action on this screen.
     */
    override fun back() {

    }

    private fun toHomepage() {
        // Example: a response after 400 ms gives a delay of 1,100; after 2,000 ms it is -500 and
        // clamped to 0.
        var delay = 1500 - (SystemClock.elapsedRealtime() - timeStart)
        if (delay < 0) delay = 0
        val timer = Timer()
        // The task runs on the Timer's background thread; cancel ends that timer once navigation
        // has started.
        timer.schedule(object : TimerTask() {
            override fun run() {
                IntentStarter.startActivityWithParams(this@LoadingActivity, HomeActivity::class.java)
                finish()
                timer.cancel()
            }
        }, delay)


    }

    private fun queryHide() {
        ApiService.getAuditHide()
                .compose(SchedulerTransformer())
                .subscribe(object : BaseObserver<AuditHide>(this) {
                    override fun onResponse(response: BaseResponse<AuditHide>) {
                        if (response.isSuccess) {
                            // Status 1 stores hideStatus true and any other value false, before
                            // HomeActivity is opened.
                            DefaultPreference.getInstance().hideStatus = response.data.status == 1
                            toHomepage()
                        } else {
                            showToast(response.msg)
                            reload()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        showToast(ErrorHandler.getErrorMessage(e))
                        reload()
                    }
                })
    }

    /**
     * Confirm retries queryHide, which can bring this dialog back after another failure; cancel
     * closes the splash.
     */
    fun reload() {
        DialogUtils.showDialog(this, R.string.hint_reload, object : DialogUtils.DialogListener {
            override fun onConfirm() {
                queryHide()
            }

            override fun onCancel() {
                finish()
            }
        })
    }
}
