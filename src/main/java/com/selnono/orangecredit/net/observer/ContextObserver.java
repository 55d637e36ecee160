package com.selnono.orangecredit.net.observer;

import android.content.Context;

import io.reactivex.Observer;

/**
 * 持有页面 Context 的观察者。失败时也调用 onComplete，让调用方的收尾（如清除进行中的标记）照常执行
 */
public abstract class ContextObserver<T> implements Observer<T> {

    protected Context context;

    public ContextObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onComplete();
    }
}
