/*
 * Password screen for the logged-in user, working in one of two modes chosen once in onCreate from
 * the cached user's havePassword flag. The mode decides the title, whether the old password row is
 * shown and watched, whether oldPassword is sent and which success text appears. modify checks the
 * new password locally and then sends the request; the loading dialog lasts from subscription
 * until onFinish and can be cancelled with back. On the first successful setting the user object
 * is updated, cached and announced.
 */
package com.selnono.orangecredit.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.selnono.orangecredit.R
import com.selnono.orangecredit.UApplication
import com.selnono.orangecredit.engine.cache.UserRelatedCache
import com.selnono.orangecredit.model.event.LoginEvent
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net.model.request.ModifyPwdRequest
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.third.witness.ButtonEnablerImpl
import com.selnono.orangecredit.third.witness.EditTextWatcher
import com.selnono.orangecredit.third.witness.FormValidator
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import io.reactivex.disposables.Disposable

/**
 * Changes the logged-in user's password with the old one, or sets a first one when the user has
 * none yet (no old password asked).
 */
class ModifyPwdActivity : BaseActivity() {

    private lateinit var oldPwdInput: EditText
    private lateinit var newPwdInput: EditText
    private lateinit var confirmPwdInput: EditText
    private lateinit var submitButton: Button
    private lateinit var focusView: View
    private var havePassword = true

    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_pwd)

        // With no logged-in user the flag stays true, so the page opens in change mode.
        havePassword = UApplication.getInstance().userInfo?.havePassword ?: true
        initBackButton()
        setTitle(if (havePassword) "修改密码" else "设置密码")

        oldPwdInput = findViewById(R.id.et_pwd_old)
        newPwdInput = findViewById(R.id.et_pwd_new)
        confirmPwdInput = findViewById(R.id.et_pwd_confirm)
        submitButton = findViewById(R.id.btn_submit)
        focusView = findViewById(R.id.v_focus)
        if (!havePassword) {
            findViewById<View>(R.id.layout_pwd_old).visibility = View.GONE
        }
        submitButton.setOnClickListener { modify() }
        setWitness()

        // Focus goes to v_focus so no input is focused when the page opens; modify does the same
        // before reading the fields.
        focusView.requestFocus()
    }

    private fun modify() {
        focusView.requestFocus()

        val oldPassword = oldPwdInput.text.toString()
        val password = newPwdInput.text.toString()
        val password2 = confirmPwdInput.text.toString()

        // The checks run in this order and stop at the first failure: "abc 12345" has nine
        // characters, passes the length test and is rejected for its space, while "abcd1234"
        // against "abcd1235" fails only the match.
        if (password.length < 8) {
            showToast("请输入8-16位的密码")
            return
        }
        if (password.contains(" ")) {
            showToast("密码不能包含空格")
            return
        }
        if (password != password2) {
            showToast("两次输入密码不一致")
            return
        }

        // This is the same object the application holds, so changing havePassword below also
        // changes UApplication's copy.
        val userInfo = UApplication.getInstance().userInfo
        val request = ModifyPwdRequest()
        // Left null when nobody is logged in; the request is still sent.
        request.userLogin = userInfo?.userLogin
        if (havePassword) {
            request.oldPassword = oldPassword
        }
        request.newPassword = password
        ApiService.modifyPassword(request)
                .compose(SchedulerTransformer())
                .subscribe(object : BaseObserver<Any>(this@ModifyPwdActivity) {
                    override fun onResponse(response: BaseResponse<Any>) {
                        if (response.isSuccess) {
                            showToast(if (havePassword) "密码修改成功" else "密码设置成功")
                            // Only the first setting of a password updates the user: the flag is
                            // saved to the cache, and a LoginEvent carries the updated user to
                            // subscribers.
                            if (userInfo != null && !userInfo.havePassword) {
                                userInfo.havePassword = true
                                UserRelatedCache.setUserInfo(userInfo)
                                EventBusHelper.post(LoginEvent().apply { this.userInfo = userInfo })
                            }
                            finish()
                        } else {
                            showToast(response.msg)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        showToast(ErrorHandler.getErrorMessage(e))
                    }

                    override fun onFinish() {
                        dismissLoading()
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        // The loading dialog is shown once subscribed; because a listener built
                        // from this subscription is passed, back can cancel it.
                        showLoading(DisposeOnCancel(disposable))
                    }
                })
    }

    private fun setWitness() {
        // Only the fields shown are watched: the old password only when the user has one.
        val validator = FormValidator(if (havePassword) 3 else 2)
        // The count given to FormValidator matches the number of addFieldListener calls below, 3
        // or 2, and the validator drives submitButton through ButtonEnablerImpl.
        validator.setButtonEnabler(ButtonEnablerImpl(submitButton))
        if (havePassword) {
            validator.addFieldListener(EditTextWatcher(oldPwdInput))
        }
        validator.addFieldListener(EditTextWatcher(newPwdInput))
        validator.addFieldListener(EditTextWatcher(confirmPwdInput))
        validator.start()
    }
}
