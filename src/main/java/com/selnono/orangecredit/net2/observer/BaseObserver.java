/*
 * Base RxJava observer that keeps only the application context, so it does not hold a reference to
 * the caller's Activity, and sends errors to CrashReport unless they are network failures.
 */
package com.selnono.orangecredit.net2.observer;

import android.content.Context;

import io.reactivex.Observer;

import com.tencent.bugly.crashreport.CrashReport;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public abstract class BaseObserver<T> implements Observer<T> {

    public Context appContext;

    public BaseObserver(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Timeout, socket, unknown-host and SSL errors are skipped, and so are their subclasses: a
     * ConnectException, being a SocketException, is not reported either.
     */
    @Override
    public void onError(Throwable e) {
        if (e instanceof SocketTimeoutException || e instanceof SocketException || e instanceof UnknownHostException || e instanceof SSLException) {
            // 忽略
        } else {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onComplete() {

    }
}
