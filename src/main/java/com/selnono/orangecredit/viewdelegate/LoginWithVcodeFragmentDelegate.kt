/*
 * Manages the verification-code login form's views. A FormValidator ties the submit button to the
 * phone field, the code field and the agreement checkbox. The caller reads the inputs through
 * getPhone and getVcode. afterVcodeClicked and resetVcode start and clear the countdown on the
 * code button.
 */
package com.selnono.orangecredit.viewdelegate

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.third.witness.ButtonEnablerImpl
import com.selnono.orangecredit.third.witness.CheckBoxWatcher
import com.selnono.orangecredit.third.witness.EditTextWatcher
import com.selnono.orangecredit.third.witness.FormValidator
import com.selnono.orangecredit.third.mvp.view.AppDelegate
import com.selnono.orangecredit.view.CountDownTextView

/**
 * Description : 验证码登录页

 */
class LoginWithVcodeFragmentDelegate : AppDelegate() {

    override fun initWidget() {
        // Focus goes to v_focus instead of an input field. removeFocus does the same later.
        get<View>(R.id.v_focus).requestFocus()
        setWitness()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_login_with_vcode
    }

    fun getPhone(): String {
        return (get<TextView>(R.id.et_phone)).text.toString()
    }

    fun getVcode(): String {
        return (get<TextView>(R.id.et_vcode)).text.toString()
    }

    /**
     * Clears any previously typed code and focuses the code field so the new code can be entered,
     * then starts the button's countdown.
     */
    fun afterVcodeClicked() {
        (get<TextView>(R.id.et_vcode)).text = ""
        (get<TextView>(R.id.et_vcode)).requestFocus()
        get<CountDownTextView>(R.id.btn_vcode).startCountDown(60)
    }

    fun resetVcode() {
        // Returns the countdown button to its reset state.
        get<CountDownTextView>(R.id.btn_vcode).reset()
    }

    fun removeFocus() {
        get<View>(R.id.v_focus).requestFocus()
    }

    private fun setWitness() {
        // All three watchers are added and the button enabler is set before start is called.
        val formValidator = FormValidator(3)
        formValidator.setButtonEnabler(ButtonEnablerImpl(get<Button>(R.id.btn_submit)))
        formValidator.addFieldListener(EditTextWatcher(get<TextView>(R.id.et_phone)))
        formValidator.addFieldListener(EditTextWatcher(get<TextView>(R.id.et_vcode)))
        formValidator.addFieldListener(CheckBoxWatcher(get<CheckBox>(R.id.cb_agree)))
        formValidator.start()
    }
}
