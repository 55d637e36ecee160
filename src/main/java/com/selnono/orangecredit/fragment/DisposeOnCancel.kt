package com.selnono.orangecredit.fragment

import io.reactivex.disposables.Disposable
import com.selnono.orangecredit.dialog.CancelListener

// Disposes the pending request when the loading dialog is cancelled
class DisposeOnCancel internal constructor(private val disposable: Disposable) : CancelListener {

    override fun onCancel() {
        // The check makes a second cancel do nothing.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
