/*
 * A callback through which request code hands each subscription to the page that started it.
 */
package com.selnono.orangecredit.net.view;

import io.reactivex.disposables.Disposable;

/**
 * A page that owns the requests it starts: the disposables added here are disposed when the page
 * is destroyed.
 */
public interface LoadingView {

    void addDisposable(Disposable disposable);
}
