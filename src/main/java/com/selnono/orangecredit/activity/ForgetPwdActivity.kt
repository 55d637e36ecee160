/*
 * Runs the password-reset screen, where the user enters a phone number, requests an SMS code,
 * types a new password twice and submits. onCreate binds every view, wires the click and checkbox
 * listeners, then hands the four inputs to a FormValidator that drives the submit button. Tapping
 * the code button checks the phone number, clears and focuses the code field, starts a countdown,
 * then calls sendSms. A non-success reply resets the countdown. Submitting runs local checks in a
 * fixed order, then calls modifyPassword behind a loading dialog whose cancel disposes the
 * subscription, and finishes the activity on success.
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
import com.selnono.orangecredit.R
import com.selnono.orangecredit.engine.helper.EventTracker
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.net.model.request.GetVCodeRequest
import com.selnono.orangecredit.net.model.request.ModifyPwdRequest
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import com.selnono.orangecredit.third.witness.ButtonEnablerImpl
import com.selnono.orangecredit.third.witness.EditTextWatcher
import com.selnono.orangecredit.third.witness.FormValidator
import com.selnono.orangecredit.util.CommonUtils
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.view.CountDownTextView
import io.reactivex.disposables.Disposable

class ForgetPwdActivity : BaseActivity() {

    private lateinit var phoneInput: EditText
    private lateinit var newPwdInput: EditText
    private lateinit var confirmPwdInput: EditText
    private lateinit var vcodeInput: EditText
    private lateinit var newPwdCheckBox: CheckBox
    private lateinit var confirmPwdCheckBox: CheckBox
    private lateinit var vcodeButton: CountDownTextView
    private lateinit var submitButton: Button
    /**
     * Placeholder view that takes focus so that onCreate and removeFocus can pull focus away from
     * the text inputs.
     */
    private lateinit var focusView: View
    private lateinit var protocolText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd)

        initBackButton()
        setTitle("忘记密码")

        // findView must run before setListener and setWitness, since both read the lateinit
        // fields, and reading them earlier throws UninitializedPropertyAccessException.
        findView()
        setListener()
        setWitness()

        // Giving focus to the placeholder keeps every input unfocused when the screen opens.
        focusView.requestFocus()
    }

    private fun findView() {
        phoneInput = findViewById(R.id.et_phone)
        newPwdInput = findViewById(R.id.et_pwd_new)
        confirmPwdInput = findViewById(R.id.et_pwd_confirm)
        vcodeInput = findViewById(R.id.et_vcode)
        newPwdCheckBox = findViewById(R.id.cb_pwd_new)
        confirmPwdCheckBox = findViewById(R.id.cb_pwd_confirm)
        vcodeButton = findViewById(R.id.btn_vcode)
        submitButton = findViewById(R.id.btn_submit)
        focusView = findViewById(R.id.v_focus)
        protocolText = findViewById(R.id.tv_protocol)
    }

    private fun setListener() {
        // Checked shows the password as plain text, and unchecked masks it again; each checkbox
        // changes only its own field.
        newPwdCheckBox.setOnCheckedChangeListener { _, isChecked ->
            newPwdInput.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
        }
        confirmPwdCheckBox.setOnCheckedChangeListener { _, isChecked ->
            confirmPwdInput.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
        }

        vcodeButton.setOnClickListener { clickVerifyCode() }
        submitButton.setOnClickListener { modify() }
        protocolText.setOnClickListener {
            PowerfulRouter.open(asBaseActivity(),
                    "https://img.lender.example/pro/app/register_protocol.html?bundleId=com.lender.report")
        }
    }

    private fun clickVerifyCode() {
        removeFocus()
        EventTracker.trackEvent(asBaseActivity(), "login", "login_clk_sendvcode")
        getVerifyCode()
    }

    private fun getVerifyCode() {
        val phone = phoneInput.text.toString()
        // An invalid number returns before afterVcodeClicked, so no countdown starts and no
        // request is sent.
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(R.string.tip_invalid_phone)
            return
        }

        // The countdown starts before the request returns, and onResponse calls resetVcode to undo
        // it when the server reports failure.
        afterVcodeClicked()

        val request = GetVCodeRequest()
        request.userLogin = phone
        ApiService.sendSms(request)
                .compose(SchedulerTransformer())
                .subscribe(object : BaseObserver<Any>(this@ForgetPwdActivity) {
                    override fun onResponse(response: BaseResponse<Any>) {
                        if (!response.isSuccess) {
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
     * Each check shows a toast and returns at the first failure, so at most one message appears
     * and no request is sent. For example, "abcd1234" with confirmation "abcd1235" passes the
     * length and space checks and stops at the mismatch.
     */
    private fun modify() {
        removeFocus()

        val userLogin = phoneInput.text.toString()
        val verifyCode = vcodeInput.text.toString()
        val password = newPwdInput.text.toString()
        val password2 = confirmPwdInput.text.toString()

        if (!CommonUtils.isPhoneNumber(userLogin)) {
            showToast(R.string.tip_invalid_phone)
            return
        }
        // Only the length is tested here; any six characters pass.
        if (verifyCode.length != 6) {
            showToast(R.string.tip_invalid_verify_code)
            return
        }
        // Only the lower bound is enforced in this method.
        if (password.length < 8) {
            showToast("请输入8-16位的密码")
            return
        }
        // contains(" ") matches the space character only, not other whitespace.
        if(password.contains(" ")){
            showToast("密码不能包含空格")
            return
        }

        if (password != password2) {
            showToast("两次输入密码不一致")
            return
        }

        // Both password fields are filled from inputs known to be equal by the check above.
        val request = ModifyPwdRequest()
        request.userLogin = userLogin
        request.oldPassword = password
        request.verifyCode = verifyCode
        request.newPassword = password2
        ApiService.modifyPassword(request)
                .compose(SchedulerTransformer())
                .subscribe(object : BaseObserver<Any>(this@ForgetPwdActivity) {
                    override fun onResponse(response: BaseResponse<Any>) {
                        // The event is sent for both outcomes, with response.isSuccess passed as
                        // its flag.
                        EventTracker.trackEventWithFlag(asBaseActivity(), "regist",
                                "regist_clk_submit", response.isSuccess)
                        if (response.isSuccess) {
                            // The ?. call skips finish when asBaseActivity returns null.
                            asBaseActivity()?.finish()
                        } else {
                            showToast(response.msg)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        showToast(ErrorHandler.getErrorMessage(e))
                    }

                    // Hides the loading dialog shown in onSubscribe.
                    override fun onFinish() {
                        dismissLoading()
                    }

                    // super.onSubscribe runs first, then the loading dialog receives a
                    // DisposeOnCancel, so cancelling the dialog disposes this request's
                    // subscription.
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        showLoading(DisposeOnCancel(disposable))
                    }
                })
    }

    /**
     * Clears any earlier code, moves focus to the code field and starts the button countdown with
     * 60.
     */
    fun afterVcodeClicked() {
        vcodeInput.setText("")
        vcodeInput.requestFocus()
        vcodeButton.startCountDown(60)
    }

    fun resetVcode() {
        vcodeButton.reset()
    }

    /**
     * Used before each action so that no input keeps focus while a request is made.
     */
    fun removeFocus() {
        focusView.requestFocus()
    }

    private fun setWitness() {
        // The argument 4 equals the number of EditTextWatcher fields added below.
        val validator = FormValidator(4)
        validator.setButtonEnabler(ButtonEnablerImpl(submitButton))
        validator.addFieldListener(EditTextWatcher(phoneInput))
        validator.addFieldListener(EditTextWatcher(newPwdInput))
        validator.addFieldListener(EditTextWatcher(confirmPwdInput))
        validator.addFieldListener(EditTextWatcher(vcodeInput))
        // start is called only after the button enabler and all four watchers are registered.
        validator.start()
    }
}
