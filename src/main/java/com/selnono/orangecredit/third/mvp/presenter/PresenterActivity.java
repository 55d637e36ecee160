/*
 * onCreate builds the delegate from getDelegateClass, inflates it with no parent, shows its root
 * view, then lets the delegate and then the subclass set up.
 */
package com.selnono.orangecredit.third.mvp.presenter;

import android.os.Bundle;

import com.selnono.orangecredit.activity.BaseActivity;
import com.selnono.orangecredit.third.mvp.view.AppDelegate;

/**
 * Activity whose view is an AppDelegate of getDelegateClass().
 */
public abstract class PresenterActivity<T extends AppDelegate> extends BaseActivity {

    protected T viewDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate class needs a public no-arg constructor; see newDelegate.
        viewDelegate = PresenterFragment.newDelegate(getDelegateClass());
        viewDelegate.create(this, getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        // initWidget runs after setContentView, and bindEvenListener runs last, so subclasses get
        // a delegate whose widgets are ready.
        viewDelegate.initWidget();
        bindEvenListener();
    }

    protected abstract Class<T> getDelegateClass();

    protected void bindEvenListener() {
    }
}
