/*
 * Non-cancellable progress dialog: setProgress updates the bar and a KB text, and setRetryListener
 * switches it to its finished state with a visible button.
 */
package com.selnono.orangecredit.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.selnono.orangecredit.R

/**
 * Progress of a forced update's download. It cannot be closed by the user; once the file is there
 * its button installs it again.
 */
class UpdateProgressDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    private val progressBar: ProgressBar
    private val tvProgress: TextView
    private val btnRetry: TextView

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update_progress, null, false)
        progressBar = rootView.findViewById(R.id.progress_bar)
        tvProgress = rootView.findViewById(R.id.tv_progress)
        btnRetry = rootView.findViewById(R.id.btn_retry)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(rootView)
    }

    /**
     * Sizes in KB, e.g. 500 of 1000 shows "500k/1000k" and a half-full bar.
     */
    fun setProgress(finished: Long, total: Long) {
        // With a zero or negative total the bar keeps its last value and only the text changes;
        // the percent is truncated, so 333 of 1000 gives 33.
        if (total > 0) {
            progressBar.progress = (finished * 100 / total).toInt()
        }
        tvProgress.text = "${finished}k/${total}k"
    }

    fun setRetryListener(listener: View.OnClickListener) {
        // Fills the bar to 100 and shows the button, whatever progress was reported before.
        progressBar.progress = 100
        btnRetry.visibility = View.VISIBLE
        btnRetry.setOnClickListener(listener)
    }
}
