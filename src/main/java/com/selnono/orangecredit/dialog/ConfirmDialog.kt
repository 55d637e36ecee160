/*
 * Confirmation dialog built from dialog_confirm; its setters return the dialog, so calls can be
 * chained before show.
 */
package com.selnono.orangecredit.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selnono.orangecredit.R

/**
 * A message with cancel and confirm; either button closes the dialog, confirm then tells the
 * listener.
 */
class ConfirmDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    interface ConfirmDialogListener {
        fun onConfirm(dialog: ConfirmDialog)
    }

    private val tvMessage: TextView
    /**
     * Null until setConfirmListener is called; a later call replaces the earlier listener.
     */
    private var mListener: ConfirmDialogListener? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null, false)
        tvMessage = rootView.findViewById(R.id.tv_message)
        rootView.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        rootView.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // The dialog is dismissed before the listener runs, and the listener gets this dialog;
            // with no listener set, confirm only closes it.
            dismiss()
            mListener?.onConfirm(this)
        }
        setContentView(rootView)
    }

    fun setMessage(message: String): ConfirmDialog {
        tvMessage.text = message
        return this
    }

    fun setConfirmListener(listener: ConfirmDialogListener): ConfirmDialog {
        mListener = listener
        return this
    }
}
