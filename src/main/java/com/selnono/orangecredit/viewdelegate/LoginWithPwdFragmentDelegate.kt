/*
 * Manages the password-login form's views. A FormValidator watches the phone field, the password
 * field and the agreement checkbox, and drives the submit button's enabled state through
 * ButtonEnablerImpl. The cb_pwd checkbox switches the password between masked and plain text. The
 * caller reads the entered values through getPhone and getPassword.
 */
package com.selnono.orangecredit.viewdelegate

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.third.witness.ButtonEnablerImpl
import com.selnono.orangecredit.third.witness.CheckBoxWatcher
import com.selnono.orangecredit.third.witness.EditTextWatcher
import com.selnono.orangecredit.third.witness.FormValidator
import com.selnono.orangecredit.third.mvp.view.AppDelegate

/**
 * Description : 密码登录页

 */
class LoginWithPwdFragmentDelegate : AppDelegate() {

    override fun initWidget() {
        // Focus goes to the v_focus view, so neither input field holds it when the page opens.
        // removeFocus repeats this on demand.
        get<View>(R.id.v_focus).requestFocus()
        setWitness()
        (get<CheckBox>(R.id.cb_pwd)).setOnCheckedChangeListener { _, isChecked ->
            val etPwd = get<EditText>(R.id.et_pwd)
            // Checked shows the password as plain text. Unchecked masks it again.
            if (isChecked) {
                etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_login_with_pwd
    }

    /**
     * Returns the raw field text without trimming, which is an empty string when nothing was
     * typed.
     */
    fun getPhone(): String {
        return (get<TextView>(R.id.et_phone)).text.toString()
    }

    fun getPassword(): String {
        return (get<TextView>(R.id.et_pwd)).text.toString()
    }

    fun removeFocus() {
        get<View>(R.id.v_focus).requestFocus()
    }

    private fun setWitness() {
        // The submit button enabler and three field listeners are registered before start. start
        // is called last, after every listener is added.
        val formValidator = FormValidator(3)
        formValidator.setButtonEnabler(ButtonEnablerImpl(get<Button>(R.id.btn_submit)))
        formValidator.addFieldListener(EditTextWatcher(get<TextView>(R.id.et_phone)))
        formValidator.addFieldListener(EditTextWatcher(get<TextView>(R.id.et_pwd)))
        formValidator.addFieldListener(CheckBoxWatcher(get<CheckBox>(R.id.cb_agree)))
        formValidator.start()
    }

}
