/*
 * Drives a phone-and-SMS-code login screen. bindEvenListener sends taps on the code button, the
 * submit button and the protocol link to their handlers. The code path checks the phone number,
 * calls afterVcodeClicked and requests an SMS; a server rejection calls resetVcode. The login path
 * checks the phone and code, then sends a login request, showing a cancelable loading dialog tied
 * to the request's Disposable. On success it stores the session, posts a LoginEvent and finishes
 * the host activity. Both requests go through SchedulerTransformer and a BaseObserver bound to
 * this fragment.
 */
package com.selnono.orangecredit.fragment

import android.view.View
import com.selnono.orangecredit.R
import com.selnono.orangecredit.dialog.CancelListener
import com.selnono.orangecredit.engine.helper.EventTracker
import com.selnono.orangecredit.engine.helper.SessionManager
import com.selnono.orangecredit.engine.preference.DefaultPreference
import com.selnono.orangecredit.model.domain.UserInfo
import com.selnono.orangecredit.model.event.LoginEvent
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net.model.request.GetVCodeRequest
import com.selnono.orangecredit.net.model.request.LoginRequest
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import com.selnono.orangecredit.third.mvp.presenter.PresenterFragment
import com.selnono.orangecredit.util.CommonUtils
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.viewdelegate.LoginWithVcodeFragmentDelegate
import io.reactivex.disposables.Disposable

class LoginWithVcodeFragment : PresenterFragment<LoginWithVcodeFragmentDelegate>() {

    override fun getDelegateClass():Class<LoginWithVcodeFragmentDelegate> = LoginWithVcodeFragmentDelegate::class.java

    override fun bindEvenListener() {

        // The listener is attached only to the three ids passed after it, and the when has one
        // branch for each of them.
        viewDelegate.setOnClickListener(View.OnClickListener {
            when(it.id){
                R.id.btn_vcode->clickVerifyCode()
                R.id.btn_submit->clickLogin()
                R.id.tv_protocol-> PowerfulRouter.open(activity,"https://img.lender.example/pro/app/register_protocol.html?bundleId=com.example.orangereport")
            }
        }, R.id.btn_vcode,R.id.btn_submit,R.id.tv_protocol)
    }

    private fun clickVerifyCode() {
        viewDelegate.removeFocus()
        // The click is tracked before the number is checked, so taps with an invalid number are
        // counted too.
        EventTracker.trackEvent(context,"login","login_clk_sendvcode")
        getVerifyCode()
    }


    private fun getVerifyCode() {

        val phone = viewDelegate.getPhone()


        // The number is checked locally before afterVcodeClicked runs, so an invalid number leaves the
        // code input untouched and sends no request.
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(R.string.tip_invalid_phone)
            return
        }
        viewDelegate.afterVcodeClicked()

        val request = GetVCodeRequest()
        request.userLogin = phone

        ApiService.sendSms(request)
                .compose(SchedulerTransformer())
                .subscribeWith(object : BaseObserver<Any>(this) {
                    override fun onResponse(response: BaseResponse<Any>) {
                        // Only a response the server rejects runs resetVcode and shows the
                        // server message. A successful send changes nothing here.
                        if (!response.isSuccess) {
                            viewDelegate.resetVcode()
                            showToastMessage(response.msg)
                        }
                    }

                    // A transport or parsing error arrives here instead of in onResponse, and its
                    // text comes from ErrorHandler.
                    override fun onFailure(e: Throwable) {
                        showToastMessage(ErrorHandler.getErrorMessage(e))
                     }

                })

    }

    private fun clickLogin(){
        viewDelegate.removeFocus()

        val phone = viewDelegate.getPhone()

        val verifyCode = viewDelegate.getVcode()

        // The phone is checked before the code, so when both are invalid only the phone toast
        // appears.
        if (!CommonUtils.isPhoneNumber(phone)){
            showToast(R.string.tip_invalid_phone)
            return
        }

        // Only the length is checked here: "12345" is rejected, while any six characters, such as
        // "abcdef", pass on to the server.
        if (verifyCode.length != 6) {
            showToast(R.string.tip_invalid_verify_code)
            return
        }

        val request = LoginRequest()
        request.userLogin = phone
        request.loginType = "1"
        request.verifyCode=verifyCode
        // The client id stored in DefaultPreference for this activity is sent along with the
        // login.
        request.clientId = DefaultPreference.getInstance(activity).getClientId()

        ApiService.login(request)
                .compose(SchedulerTransformer())
                .subscribeWith(object : BaseObserver<UserInfo>(this) {

                    // The loading dialog opens as soon as the request is subscribed. Cancelling it
                    // disposes the subscription, and the isDisposed check keeps dispose from
                    // running a second time.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        showCancelableLoading(object : CancelListener {
                            override fun onCancel() {
                                if (!d.isDisposed) {
                                    d.dispose()
                                }
                            }
                        })
                    }

                    // This closes the loading dialog opened in onSubscribe.
                    override fun onFinish() {
                        dismissLoading()
                    }

                    override fun onResponse(response: BaseResponse<UserInfo>) {
                        // The submit event is tracked with the success flag for both outcomes,
                        // before the branch.
                        EventTracker.trackEventWithFlag(context,"login","login_clk_submit",response.isSuccess)

                        if (response.isSuccess) {
                            // The session is written before the LoginEvent is posted, so
                            // subscribers receive the event only after the user data is stored.
                            SessionManager.login(
                                    activity,
                                    response.data
                            )

                            val event = LoginEvent()
                            event.userInfo = response.data
                            EventBusHelper.post(event)

                           // The safe call skips finish when the fragment is no longer attached to
                           // an activity.
                           activity?.finish()
                        } else {
                            showToastMessage(response.msg)
                        }
                    }


                    override fun onFailure(e: Throwable) {
                        showToastMessage(ErrorHandler.getErrorMessage(e))
                    }
                })
    }

    companion object {
        /**
         * The factory takes no arguments, so the screen needs no Bundle setup.
         */
        fun newInstance(): LoginWithVcodeFragment {
            return LoginWithVcodeFragment()
        }
    }
}
