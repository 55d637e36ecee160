/*
 * Modal dialog that asks for the SMS verification code sent to the given phone, showing the number
 * with its middle masked. Back presses and outside touches cannot close it. Cancel records a
 * tracking event and dismisses. Confirm hands the typed code to DialogListener and leaves
 * dismissing to the caller.
 */
package com.selnono.orangecredit.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.engine.helper.EventTracker

class CreditcardRepayVcodeDialog(context :Context, phone:String ,listener:DialogListener) : Dialog(context,R.style.BaseDialog){

    interface DialogListener{
        fun confirm(vcode : String)
    }
    init {
        var inflater:LayoutInflater  = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var dialog_ll =inflater.inflate(R.layout.dialog_creditcard_repay_vcode,null,false)
        var v_focus  =dialog_ll.findViewById<View>(R.id.v_focus)
        var btn_cancel = dialog_ll.findViewById<View>(R.id.btn_cancel)
        var btn_confirm = dialog_ll.findViewById<View>(R.id.btn_confirm)
        var tv_hint = dialog_ll.findViewById<TextView>(R.id.tv_hint)

        val headPhone = phone.substring(0,3)
        // phone needs at least four characters or substring throws; for example, "13812345678" is
        // shown as 138****5678.
        val tailPhone = phone.substring(phone.length - 4 )
        tv_hint.text = "已向" + headPhone + "****" + tailPhone + "发送验证短信"

        var et_vcode = dialog_ll.findViewById<EditText>(R.id.et_vcode)
        EventTracker.bindFocusTracking(context,"creditcardrepay",et_vcode,"creditcardrepay_et_vcode")

        btn_cancel.setOnClickListener(){
            // Pulls focus off the code field before acting on the tap.
            v_focus.requestFocus()
            EventTracker.trackEvent(context,"creditcardrepay","creditcardrepay_cancel_vcodedialog")
            dismiss()
        }
        btn_confirm.setOnClickListener(){
            v_focus.requestFocus()
            // The text is passed exactly as typed, possibly empty; no length or format check is
            // done here.
            listener.confirm(et_vcode.text.toString())
        }

        dialog_ll.minimumWidth = 10000
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(dialog_ll)
    }
}
