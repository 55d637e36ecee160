/*
 * ResponseObserver that hands each subscription's Disposable to a LoadingView and can install a
 * login-expiry pre-handler. The BaseActivity and BaseFragment constructors pass the activity or
 * fragment itself as the LoadingView and always add LoginExpiredHandler. The mode constructor sets
 * no loading view and adds the handler only when asked.
 */
package com.selnono.orangecredit.net2.observer;

import android.app.Activity;
import android.support.annotation.CallSuper;

import io.reactivex.disposables.Disposable;

import com.selnono.orangecredit.activity.BaseActivity;
import com.selnono.orangecredit.fragment.BaseFragment;
import com.selnono.orangecredit.net.view.LoadingView;

public abstract class LoadingObserver<T> extends ResponseObserver<T> {

    @SuppressWarnings("WeakerAccess")
    public static final short MODE_NONE        = 0;
    @SuppressWarnings("WeakerAccess")
    public static final short MODE_LOGIN_CHECK = 1;

    @SuppressWarnings("unused")
    private Activity activity;
    LoadingView loadingView;

    public LoadingObserver(BaseActivity activity) {
        this(activity, activity);
    }

    public LoadingObserver(BaseFragment fragment) {
        this(fragment.getActivity(), fragment);
    }

    public LoadingObserver(Activity activity, LoadingView loadingView) {
        super(activity);
        this.activity = activity;
        this.loadingView = loadingView;
        addPreHandler(new LoginExpiredHandler(activity));
    }

    @SuppressWarnings("unused")
    public LoadingObserver(int mode, Activity activity) {
        super(activity);
        if ((mode & MODE_LOGIN_CHECK) != 0) {
            addPreHandler(new LoginExpiredHandler(activity));
        }
    }

    /**
     * Overrides must call super, or the Disposable never reaches the loading view.
     */
    @Override
    @CallSuper
    public void onSubscribe(Disposable d) {
        if (loadingView != null) {
            loadingView.addDisposable(d);
        }
    }
}
