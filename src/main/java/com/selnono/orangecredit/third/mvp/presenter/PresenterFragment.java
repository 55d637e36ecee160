/*
 * The fragment form of the presenter. The delegate is built once in onCreate, inflated into the
 * container in onCreateView and set up in onViewCreated. Because onCreateView calls create each
 * time, a view rebuilt from the back stack is inflated fresh on the same delegate.
 */
package com.selnono.orangecredit.third.mvp.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnono.orangecredit.activity.BaseActivity;
import com.selnono.orangecredit.fragment.BaseFragment;
import com.selnono.orangecredit.third.mvp.view.AppDelegate;

/**
 * Fragment whose view is an AppDelegate of getDelegateClass(); the host must be a BaseActivity.
 */
public abstract class PresenterFragment<T extends AppDelegate> extends BaseFragment {

    protected T viewDelegate;

    /**
     * Reflection needs a public no-arg constructor in an accessible class; otherwise page creation
     * fails with this RuntimeException. PresenterActivity uses it too.
     */
    static <D extends AppDelegate> D newDelegate(Class<D> delegateClass) {
        try {
            return delegateClass.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create " + delegateClass.getName() + " failed", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate = newDelegate(getDelegateClass());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        viewDelegate.create((BaseActivity) getActivity(), inflater, container, savedInstanceState);
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so initWidget can look up its children.
        viewDelegate.initWidget();
        bindEvenListener();
    }

    protected abstract Class<T> getDelegateClass();

    /**
     * Empty hook for subclasses; it runs after initWidget.
     */
    protected void bindEvenListener() {
    }
}
