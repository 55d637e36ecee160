/*
 * Adapts a dialog cancel callback to an Rx subscription, disposing it unless it is already
 * disposed.
 */
package com.selnono.orangecredit.activity

import com.selnono.orangecredit.dialog.CancelListener
import io.reactivex.disposables.Disposable

class DisposeOnCancel(private val disposable: Disposable) : CancelListener {
    override fun onCancel() {
        if (!disposable.isDisposed)
            disposable.dispose()
    }
}
