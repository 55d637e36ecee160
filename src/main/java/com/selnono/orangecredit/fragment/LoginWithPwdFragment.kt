/*
 * Password login screen. Clicks lead to the forgot-password and registration screens, the protocol
 * page, or a login attempt. login checks the phone and password locally, then sends a LoginRequest
 * while a cancelable loading dialog is shown. A successful response stores the session, posts a
 * LoginEvent to other subscribers and closes the host activity. A failed one shows the server
 * message or a mapped error.
 */
package com.selnono.orangecredit.fragment

import android.view.View
import io.reactivex.disposables.Disposable
import com.selnono.orangecredit.R
import com.selnono.orangecredit.activity.ForgetPwdActivity
import com.selnono.orangecredit.activity.RegistActivity
import com.selnono.orangecredit.engine.preference.DefaultPreference
import com.selnono.orangecredit.engine.helper.EventTracker
import com.selnono.orangecredit.engine.helper.SessionManager
import com.selnono.orangecredit.model.domain.UserInfo
import com.selnono.orangecredit.model.event.LoginEvent
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.net.model.request.LoginRequest
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import com.selnono.orangecredit.third.mvp.presenter.PresenterFragment
import com.selnono.orangecredit.util.CommonUtils
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.utils.IntentStarter
import com.selnono.orangecredit.viewdelegate.LoginWithPwdFragmentDelegate
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class LoginWithPwdFragment : PresenterFragment<LoginWithPwdFragmentDelegate>() {

    override fun getDelegateClass(): Class<LoginWithPwdFragmentDelegate> {
        return LoginWithPwdFragmentDelegate::class.java
    }

    override fun bindEvenListener() {
        viewDelegate.setOnClickListener(View.OnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            when (it.id) {
                // Both screens are opened without extra parameters.
                R.id.btn_forget -> IntentStarter.startActivityWithParams(activity!!, ForgetPwdActivity::class.java)
                R.id.btn_regist -> IntentStarter.startActivityWithParams(activity!!, RegistActivity::class.java)
                R.id.btn_submit -> login()
                R.id.tv_protocol -> PowerfulRouter.open(activity, "https://img.lending.example/pro/app/register_protocol.html?bundleId=com.example.orangereport")
                else -> {
                }
            }
        }, R.id.btn_submit, R.id.btn_forget, R.id.btn_regist, R.id.tv_protocol)
    }

    private fun login() {
        // Input focus is cleared before the field values are read.
        viewDelegate.removeFocus()
        val phone = viewDelegate.getPhone()
        val password = viewDelegate.getPassword()
        // An invalid phone stops here with a toast, and no request is sent.
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(R.string.tip_invalid_phone)
            return
        }
        // Only the minimum length is checked: a 7-character password stops with the toast, while
        // an 8-character one goes on to the request.
        if (password.length < 8) {
            showToastMessage("请输入8-16位的正确密码")
            return
        }
        val request = LoginRequest()
        request.userLogin = phone
        request.loginType = "2"
        request.password = password
        // The client id saved in the default preferences is sent with the credentials.
        request.clientId = DefaultPreference.getInstance(activity).clientId
        ApiService.login(request)
                .compose(SchedulerTransformer<BaseResponse<UserInfo>>())
                .subscribe(object : BaseObserver<UserInfo>(this) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The dialog is shown from onSubscribe because the Disposable exists only
                        // here; cancelling the dialog disposes the request through
                        // DisposeOnCancel.
                        showCancelableLoading(DisposeOnCancel(d))
                    }

                    override fun onResponse(response: BaseResponse<UserInfo>) {
                        // The submit event is tracked for every response, with the success flag
                        // recorded for both outcomes.
                        EventTracker.trackEventWithFlag(context, "login", "login_clk_submit", response.isSuccess)
                        if (response.isSuccess) {
                            // The session is stored before the LoginEvent is posted, so
                            // subscribers handling the event find the user already logged in.
                            SessionManager.login(activity, response.data)
                            val event = LoginEvent()
                            event.userInfo = response.data
                            EventBusHelper.post(event)
                            // The safe call tolerates a response that arrives after the fragment
                            // has detached from its activity.
                            activity?.finish()
                        } else showToastMessage(response.msg)
                    }

                    override fun onFailure(e: Throwable) {
                        // ErrorHandler turns network or parsing errors into a message that can be
                        // shown to the user.
                        showToastMessage(ErrorHandler.getErrorMessage(e))
                    }

                    override fun onFinish() {
                        // The loading dialog from onSubscribe is dismissed here, not in onResponse
                        // or onFailure, so a single place closes it for both outcomes.
                        dismissLoading()
                    }
                })
    }

    companion object {

        fun newInstance(): LoginWithPwdFragment {
            return LoginWithPwdFragment()
        }
    }
}
