/*
 * Registration screen that collects a phone number, an SMS code and a password entered twice. It
 * requests the code through ApiService.sendSms, checks the form locally, then calls
 * ApiService.register. On success it logs in through SessionManager, posts a RegistSuccEvent and
 * closes. A FormValidator watching the four input fields drives the submit button's enabled state.
 * The views are lateinit and bound in findView, so findView must run before setListener and
 * setWitness, which read them.
 */
package com.selnono.orangecredit.activity

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import io.reactivex.disposables.Disposable

import com.selnono.orangecredit.R
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.dialog.CancelListener
import com.selnono.orangecredit.engine.helper.EventTracker
import com.selnono.orangecredit.engine.helper.SessionManager
import com.selnono.orangecredit.model.domain.UserInfo
import com.selnono.orangecredit.model.event.RegistSuccEvent
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.net.model.request.GetVCodeRequest
import com.selnono.orangecredit.net.model.request.RegistRequest
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import com.selnono.orangecredit.third.witness.ButtonEnablerImpl
import com.selnono.orangecredit.third.witness.EditTextWatcher
import com.selnono.orangecredit.third.witness.FormValidator
import com.selnono.orangecredit.util.CommonUtils
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.view.CountDownTextView

/**
 * 注册
 */
class RegistActivity : BaseActivity() {

    /**
     * Each view field is assigned once in findView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var et_phone: EditText
    private lateinit var et_pwd_new: EditText
    private lateinit var et_pwd_confirm: EditText
    private lateinit var cb_pwd_new: CheckBox
    private lateinit var cb_pwd_confirm: CheckBox
    private lateinit var et_vcode: EditText
    private lateinit var btn_vcode: CountDownTextView
    private lateinit var btn_submit: Button
    /**
     * v_focus is used as a focus holder: requestFocus on it takes focus away from the input
     * fields.
     */
    private lateinit var v_focus: View
    private lateinit var tv_protocol: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regist)

        initBackButton()
        setTitle("新用户注册")
        // Order matters: setListener and setWitness use the fields that findView assigns.
        findView()
        setListener()
        setWitness()
        // Moves initial focus to v_focus so that no input field starts focused.
        v_focus.requestFocus()
    }

    private fun findView() {
        et_phone = findViewById(R.id.et_phone)
        et_pwd_new = findViewById(R.id.et_pwd_new)
        et_pwd_confirm = findViewById(R.id.et_pwd_confirm)
        cb_pwd_new = findViewById(R.id.cb_pwd_new)
        cb_pwd_confirm = findViewById(R.id.cb_pwd_confirm)
        et_vcode = findViewById(R.id.et_vcode)
        btn_vcode = findViewById(R.id.btn_vcode)
        btn_submit = findViewById(R.id.btn_submit)
        v_focus = findViewById(R.id.v_focus)
        tv_protocol = findViewById(R.id.tv_protocol)
    }

    private fun setListener() {
        // A checked box shows the new password as plain text and an unchecked box masks it; each
        // checkbox affects only its own field.
        cb_pwd_new.setOnCheckedChangeListener { _, isChecked ->
            et_pwd_new.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()

            }

        }
        cb_pwd_confirm.setOnCheckedChangeListener { _, isChecked ->
            et_pwd_confirm.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
        }
        btn_vcode.setOnClickListener { clickVerifyCode() }
        btn_submit.setOnClickListener { clickRegist() }
        tv_protocol.setOnClickListener { PowerfulRouter.open(asBaseActivity(),"https://img.app.example/pro/app/register_protocol.html?bundleId=com.example.report" ) }
    }

    /**
     * 处理点击获取验证码请求
     */
    private fun clickVerifyCode() {
        removeFocus()
        // The tap is tracked before getVerifyCode validates the phone number, so rejected taps are
        // counted too.
        EventTracker.trackEvent(asBaseActivity(), "login", "login_clk_sendvcode")
        getVerifyCode()
    }

    /**
     * 调用接口获取短信验证码
     */
    private fun getVerifyCode() {
        val phone = et_phone.text.toString()
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(R.string.tip_invalid_phone)
            return
        }
        // The 60-second countdown starts before the request is sent, so the button is blocked even
        // while the call is pending.
        afterVcodeClicked()
        val request = GetVCodeRequest()
        request.userLogin = phone


        ApiService.sendSms(request).compose(SchedulerTransformer()).subscribe(object : BaseObserver<Any>(this) {
            override fun onResponse(response: BaseResponse<Any>) {
                // A successful response does nothing here because the countdown is already
                // running; only a non-success response resets the button.
                if (!response.isSuccess()) {
                    resetVcode()
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                showToast(ErrorHandler.getErrorMessage(e))
            }
        })
    }

    /**
     * 处理点击注册请求
     */
    private fun clickRegist() {
        removeFocus()
        val phone = et_phone.text.toString()
        val vcode = et_vcode.text.toString()
        val pwd = et_pwd_new.text.toString()
        val pwdConfirm = et_pwd_confirm.text.toString()

        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(R.string.tip_invalid_phone)
            return
        }
        // Only the length is checked, so "12345" is rejected but any six characters pass.
        if (vcode.length != 6) {
            showToast(R.string.tip_invalid_verify_code)
            return
        }
        // Only the lower bound is enforced here: a 7-character password is rejected and an
        // 8-character one passes.
        if (pwd.length < 8) {
            showToast("请输入8-16位的密码")
            return
        }
        // Only the space character is checked; other whitespace is not tested.
        if (pwd.contains(" ")) {
            showToast("密码不能包含空格")
            return
        }
        // This comparison runs after the length and space checks, so a mismatch is reported only
        // once those checks have passed.
        if (pwd != pwdConfirm) {
            showToast("两次输入密码不一致")
            return
        }

        val request = RegistRequest()
        request.userLogin = phone
        request.verifyCode = vcode
        request.password = pwd


        ApiService.register(request).compose(SchedulerTransformer()).subscribe(object : BaseObserver<UserInfo>(this) {
            override fun onResponse(response: BaseResponse<UserInfo>) {
                // Records the submit together with the server's success flag for every response. A
                // transport failure goes to onFailure instead and is not tracked.
                EventTracker.trackEventWithFlag(asBaseActivity(),
                    "regist",
                    "regist_clk_submit",
                    response.isSuccess())
                if (response.isSuccess()) {
                    // The session is stored before RegistSuccEvent is posted, and the event
                    // carries the same response.data.
                    SessionManager.login(asBaseActivity(), response.data)

                    val event = RegistSuccEvent()
                    event.userInfo = response.data
                    EventBusHelper.post(event)

                    // asBaseActivity() is called with a safe call, so finish is skipped if it
                    // returns null.
                    asBaseActivity()?.finish()

                } else {
                    showToast(response.msg)
                }
            }

            // Shows the loading dialog when the request is subscribed. Cancelling the dialog
            // disposes the subscription unless it is already disposed.
            override fun onSubscribe(disposable: Disposable) {
                super.onSubscribe(disposable)
                showLoading(object : CancelListener {
                    override fun onCancel() {
                        if (!disposable.isDisposed) {
                            disposable.dispose()
                        }
                    }
                })
            }

            // Hides the loading dialog that was opened in onSubscribe.
            override fun onFinish() {
                dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                showToast(ErrorHandler.getErrorMessage(e))
            }
        })


    }

    /**
     * 点击获取验证码后调用，清空验证码输入并开始倒计时
     */
    fun afterVcodeClicked() {
        // Clears any earlier code and moves focus to the code field, ready for the new SMS.
        et_vcode.setText("")
        et_vcode.requestFocus()
        btn_vcode.startCountDown(60)
    }

    /**
     * 获取验证码失败时重置验证码按钮状态
     */
    fun resetVcode() {
        btn_vcode.reset()
    }

    /**
     * 将焦点移到占位View，使输入框失去焦点
     */
    fun removeFocus() {
        v_focus.requestFocus()
    }

    /**
     * 设置验证器
     */
    private fun setWitness() {
        // The 4 passed to the constructor equals the number of EditTextWatchers registered below,
        // and ButtonEnablerImpl links the validator to btn_submit.
        val validator = FormValidator(4)
        validator.setButtonEnabler(ButtonEnablerImpl(btn_submit))
        validator.addFieldListener(EditTextWatcher(et_phone))
        validator.addFieldListener(EditTextWatcher(et_pwd_new))
        validator.addFieldListener(EditTextWatcher(et_pwd_confirm))
        validator.addFieldListener(EditTextWatcher(et_vcode))

        // Called only after the button enabler and all four field listeners are registered.
        validator.start()
    }

}
