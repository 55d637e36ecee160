/*
 * Helper that shows a non-cancellable retry-or-cancel alert and reports the chosen button to one
 * listener.
 */
package com.selnono.orangecredit.dialog

import android.app.AlertDialog
import android.content.Context

object DialogUtils {

    interface DialogListener {
        fun onConfirm()

        fun onCancel()
    }

    /**
     * A message with 重试 and 取消; it can only be closed through one of the two.
     */
    fun showDialog(context: Context, messageRes: Int, listener: DialogListener) {
        // The alert is shown at once and nothing is returned, so the caller cannot dismiss it.
        AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton("重试") { _, _ -> listener.onConfirm() }
                .setNegativeButton("取消") { _, _ -> listener.onCancel() }
                .show()
    }
}
