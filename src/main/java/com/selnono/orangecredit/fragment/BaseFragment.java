/*
 * Base fragment that owns a set of RxJava subscriptions and a single loading dialog, and releases
 * both in onDestroy before the superclass runs. Subclasses register subscriptions through
 * addDisposable and show or hide the dialog through the loading methods. Permission results either
 * show a denial tip or call the onPermissionDenied hook. The lifecycle overrides call super and
 * then pass resume, hidden-state, visibility-hint and view-creation events to the Sensors
 * analytics helper.
 */
package com.selnono.orangecredit.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import com.selnono.orangecredit.R;
import com.selnono.orangecredit.dialog.CancelListener;
import com.selnono.orangecredit.net.view.LoadingView;
import com.selnono.orangecredit.util.PermissionUtil;
import com.selnono.orangecredit.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * The type Base fragment.
 */
public abstract class BaseFragment extends Fragment implements LoadingView {

    protected static final int REQUEST_CODE = 428;

    /**
     * dismissLoading sets this to null, so the next show builds a new dialog.
     */
    private Dialog loadingDialog;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 添加事件流，用于在fragment页面销毁时取消绑定
     */
    @Override
    public void addDisposable(Disposable disposable) {
        // Null and already-disposed subscriptions are skipped, since there is nothing left to
        // cancel.
        if (disposable == null || disposable.isDisposed()) {
            return;
        }
        disposables.add(disposable);
    }

    /**
     * Remove disposable.
     *
     * @param disposable the disposable
     */
    public void removeDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        // CompositeDisposable.remove also disposes the removed subscription, so this cancels it as
        // well as dropping it from the set.
        disposables.remove(disposable);
    }

    /**
     * Clear disposables.
     */
    public void clearDisposables() {
        if (disposables.isDisposed()) {
            return;
        }
        // clear() disposes every held subscription but keeps the container usable, so
        // subscriptions added later are still tracked.
        disposables.clear();
    }

    @Override
    public void onDestroy() {
        // Disposables are cleared and the loading dialog is closed before super.onDestroy(), while the
        // fragment's state is still usable.
        clearDisposables();
        dismissLoading();

        super.onDestroy();
    }

    /**
     * Permissions result.
     *
     * @param requestCode  the request code
     * @param permissions  the permissions
     * @param grantResults the grant results
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A non-null tip is shown in a dialog. A null tip leads to the onPermissionDenied hook,
        // which does nothing unless a subclass overrides it.
        String deniedTip = PermissionUtil.getDeniedPermissionTip(permissions, grantResults);
        if (deniedTip != null) {
            this.showPermissionTip(requestCode, deniedTip);
        } else {
            this.onPermissionDenied(requestCode);
        }
    }

    /**
     * Show permission tip.
     *
     * @param requestCode the request code
     * @param deniedTip   the denied tip
     */
    public void showPermissionTip(final int requestCode, String deniedTip) {
        PermissionUtil.showPermissionDialog(getActivity(),
                deniedTip, null);

    }

    public synchronized void showLoading() {
        showCancelableLoading(null);
    }

    public synchronized void showCancelableLoading(final CancelListener cancelListener) {
        // Nothing is shown when isAdded() returns false.
        if (!isAdded()) {
            return;
        }

        // A dialog that is already showing is reused rather than stacked, and it keeps whatever
        // cancel settings it already has. A new, non-cancelable dialog is built only when none
        // exists or the old one is no longer showing.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new Dialog(getActivity(), R.style.LoadingDialog);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);//点击外部不可消失
            loadingDialog.setCancelable(false);//调用这个方法时，按对话框以外的地方不起作用。按返回键也不起作用
        }
        // With a listener, the back key can cancel the dialog and the listener is notified.
        // Outside touches still do nothing because of the setting made when the dialog was built.
        if (cancelListener != null) {
            loadingDialog.setCancelable(true);//调用这个方法时，按返回键有作用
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
        // Cleared even when the dialog was not showing, so a closed dialog is never reused.
        loadingDialog = null;
    }

    /**
     * Show toast.
     *
     * @param resId the res id
     */
    public void showToast(int resId) {
        ToastUtils.showToast(getActivity(), resId);
    }

    /**
     * Show toast message.
     *
     * @param message the message
     */
    public void showToastMessage(String message) {
        ToastUtils.showToast(getActivity(), message);
    }


    /**
     * 设置状态栏图标字体颜色
     *
     * @param isDark 为 true 时状态栏图标字体为深色，否则为浅色
     */
    public void setLightStatusBar(boolean isDark) {
        // The light status bar flag exists from Android 6.0 (API 23); older versions leave the
        // status bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag;
            if (isDark) {
                flag = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                flag = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // setSystemUiVisibility replaces all flags, so passing false drops LIGHT_STATUS_BAR
            // and gives light icons. LAYOUT_FULLSCREEN is set in both cases, so content draws
            // behind the status bar.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 权限请求结果中没有拒绝提示时回调
     *
     * @param requestCode 请求码
     */
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


}
