/*
 * Shared base for the app's pages. A subclass calls initStatusBar, then super.onCreate, then
 * setContentView with a layout holding the title bar, and only then initBackButton, hideTitleLine
 * or setTitle, which look up its views. The back key, the title bar button and web requests all go
 * through back(), so a subclass changes back behaviour by overriding that one method.
 * Subscriptions given to addDisposable and the loading dialog both end in onDestroy.
 */
package com.selnono.orangecredit.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.selnono.orangecredit.R;
import com.selnono.orangecredit.dialog.CancelListener;
import com.selnono.orangecredit.net.view.LoadingView;
import com.selnono.orangecredit.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every page: the title bar of layout_title (back button, title, bottom line), the status
 * bar, toasts, the loading dialog and the requests to dispose when the page is destroyed.
 */
public class BaseActivity extends FragmentActivity implements LoadingView {

    private Dialog loadingDialog;

    /**
     * Holds every subscription given to addDisposable; clear in onDestroy disposes them all and
     * leaves the container usable.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so no request callback reaches the page after it is gone
        // and the loading dialog is not left on a finished window.
        disposables.clear();
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // A null or already disposed subscription is skipped, as there is nothing left to cancel.
        if (disposable == null || disposable.isDisposed()) {
            return;
        }
        disposables.add(disposable);
    }

    public BaseActivity getActivity() {
        return this;
    }

    public BaseActivity asBaseActivity() {
        return this;
    }

    /**
     * White status bar with dark icons. May run before super.onCreate.
     */
    public void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The back button of the title bar calls back().
     */
    public void initBackButton() {
        // Needs the title bar's iv_title_back in the current content view; called before
        // setContentView, findViewById returns null and this throws.
        View backButton = findViewById(R.id.iv_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    public void hideTitleLine() {
        findViewById(R.id.v_title_line).setVisibility(View.GONE);
    }

    /**
     * Shows the title in the title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleText = findViewById(R.id.tv_title_title);
        titleText.setText(title);
    }

    /**
     * The title bar's back button and the back key; closes the page.
     */
    public void back() {
        finish();
    }

    /**
     * Back asked for by a web page.
     */
    public void goBack() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void showToast(int resId) {
        ToastUtils.showToast(this, resId);
    }

    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * With a listener the dialog can be cancelled with the back key, which calls it.
     */
    public void showLoading(final CancelListener cancelListener) {
        if (isFinishing()) {
            return;
        }
        // A dialog already showing is reused, so repeated calls show one dialog; a dismissed or
        // absent one is rebuilt as not cancellable.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new Dialog(this, R.style.LoadingDialog);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        // Only with a listener does the back key cancel the dialog; when this call passes null, a
        // reused dialog keeps the cancelability and listener it already had.
        if (cancelListener != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelListener.onCancel();
                }
            });
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Set to null even when not showing, so the next showLoading always builds a fresh,
        // non-cancellable dialog.
        loadingDialog = null;
    }
}
