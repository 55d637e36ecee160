/*
 * Bridges an RxJava observer to a page that implements LoadingView. onNext finds the page's
 * Activity, which is either the LoadingView itself or the host of a support Fragment. Only when
 * that Activity exists does it divert an expired-token reply to SessionManager. onFinish runs once
 * per stream, from either onComplete or onError.
 */
package com.selnono.orangecredit.net.observer;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.selnono.orangecredit.engine.helper.SessionManager;
import com.selnono.orangecredit.net.model.response.BaseResponse;
import com.selnono.orangecredit.net.view.LoadingView;
import com.selnono.orangecredit.net2.ResultCodes;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 旧网络层的观察者：订阅交给页面（LoadingView）在销毁时取消；登录过期（1105）退出登录，
 * 其余结果交给 onResponse；失败交给 onFailure；结束（完成或失败）后调用 onFinish
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    private LoadingView loadingView;

    public BaseObserver(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onSubscribe(Disposable d) {
        loadingView.addDisposable(d);
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        Activity activity = loadingView instanceof Activity ? (Activity) loadingView
                : loadingView instanceof Fragment ? ((Fragment) loadingView).getActivity() : null;
        // With no Activity, as for a detached fragment or another kind of LoadingView, an
        // expired-token reply goes to onResponse like any other reply.
        if (ResultCodes.TOKEN_EXPIRED.equals(response.code) && activity != null) {
            SessionManager.handleTokenExpired(activity);
            return;
        }
        onResponse(response);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // onFailure runs before onFinish, so cleanup code sees the error already handled.
        onFailure(e);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onResponse(BaseResponse<T> response);

    public void onFailure(Throwable e) {
    }

    public void onFinish() {
    }
}
