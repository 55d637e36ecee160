/*
 * Bottom-anchored share sheet for a ShareContent with four actions: two ShareManager channels,
 * copying the share URL, and cancel. Every action ends by dismissing the dialog, and a touch
 * outside also cancels it. The host must be an Activity, which is passed to ShareManager and also
 * used for the clipboard service and the toast.
 */
package com.selnono.orangecredit.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.selnono.orangecredit.R
import com.garvetor.socialshare.ShareManager
import com.garvetor.socialshare.ShareContent

class ReferShareDialog(context: Activity, shareParams: ShareContent) : Dialog(context, R.style.ShareBaseDialog) {

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val shareDialogView: LinearLayout = inflater.inflate(R.layout.dialog_refer_share, null, false) as LinearLayout
        shareDialogView.minimumWidth = 10000

        // Anchor the dialog to the bottom of the screen
        val attr = window.attributes
        attr.x = 0
        attr.y = -1000
        attr.gravity = Gravity.BOTTOM
        this.onWindowAttributesChanged(attr)

        // Unlike the verification and hint dialogs, this sheet may be closed by touching outside
        // it.
        setCanceledOnTouchOutside(true)
        setContentView(shareDialogView)

        val tvWechat = shareDialogView.findViewById<TextView>(R.id.tv_wechat)
        val tvWxCircle = shareDialogView.findViewById<TextView>(R.id.tv_wxcircle)
        val tvLink = shareDialogView.findViewById<TextView>(R.id.tv_url)
        val tvCancel = shareDialogView.findViewById<TextView>(R.id.tv_cancel)

        // The two share buttons differ only in the channel number given to ShareManager; what 1
        // and 2 select is decided there.
        tvWechat.setOnClickListener { _: View? ->
            ShareManager.shareToChannel(context, shareParams, 1)
            dismiss()
        }
        tvWxCircle.setOnClickListener { _: View? ->
            ShareManager.shareToChannel(context, shareParams, 2)
            dismiss()
        }
        tvLink.setOnClickListener { _: View? ->
            val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip carries only shareParams.url; the first argument is just the clip's label.
            val clip: ClipData = ClipData.newPlainText("orangecredit share url", shareParams.url)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "分享链接成功", Toast.LENGTH_SHORT).show()
            dismiss()
        }
        // Cancel only dismisses; nothing is shared or copied.
        tvCancel.setOnClickListener { _: View? ->
            dismiss()
        }
    }

}
