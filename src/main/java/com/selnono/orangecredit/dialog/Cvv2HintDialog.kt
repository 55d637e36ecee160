/*
 * Shows a fixed hint layout in a dialog that back presses and outside touches cannot close,
 * leaving the close button as its only way out.
 */
package com.selnono.orangecredit.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import com.selnono.orangecredit.R

class Cvv2HintDialog(context :Context) : Dialog(context,R.style.BaseDialog){

    private val closeButton:Button

    init {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog_cvv2_hint = inflater.inflate(R.layout.dialog_cvv2_hint,null,false) as FrameLayout
        closeButton = dialog_cvv2_hint.findViewById(R.id.btn_close)

        closeButton.setOnClickListener() {
            dismiss()
        }
        dialog_cvv2_hint.minimumWidth =10000
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(dialog_cvv2_hint)
    }
}
