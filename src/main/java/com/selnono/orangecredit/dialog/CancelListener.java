/*
 * One-method callback that BaseActivity.showLoading runs when its dialog is cancelled.
 */
package com.selnono.orangecredit.dialog;

/**
 * Called when the user cancels a loading dialog.
 */
public interface CancelListener {

    void onCancel();
}
