package com.selnono.orangecredit.net.observer;

import android.content.Context;

import io.reactivex.Observer;

/**
 * 以页面 Context 创建的观察者（Context 不保留）。失败时也调用 onComplete，让调用方的收尾（如清除进行中的标记）照常执行
 */
public abstract class ContextObserver<T> implements Observer<T> {

    public ContextObserver(Context context) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onComplete();
    }
}
