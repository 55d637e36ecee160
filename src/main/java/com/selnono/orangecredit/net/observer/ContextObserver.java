/*
 * Leaves onSubscribe, onNext and onComplete to subclasses and supplies only onError, which turns
 * the throwable into a message through ErrorHandler.
 */
package com.selnono.orangecredit.net.observer;

import android.content.Context;

import com.selnono.orangecredit.net2.ErrorHandler;
import com.selnono.orangecredit.util.ToastUtils;

import io.reactivex.Observer;

/**
 * 以页面 Context 创建的观察者。失败时用该 Context 提示错误文字，也调用 onComplete，让调用方的收尾（如清除进行中的标记）照常执行
 */
public abstract class ContextObserver<T> implements Observer<T> {

    private final Context context;

    public ContextObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // A subclass that overrides onError without calling super loses both the toast and the
        // onComplete call.
        ToastUtils.showToast(context, ErrorHandler.getErrorMessage(e));
        onComplete();
    }
}
