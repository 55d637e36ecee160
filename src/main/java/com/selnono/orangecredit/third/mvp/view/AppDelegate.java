/*
 * create stores the host and inflates the layout without attaching it. getRootView, get and
 * setOnClickListener then work on that tree, so none of them may be used before create.
 */
package com.selnono.orangecredit.third.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnono.orangecredit.activity.BaseActivity;

/**
 * View half of a presenter page: inflates getRootLayoutId(), looks views up and binds listeners.
 * The presenter (PresenterActivity / PresenterFragment) creates it, then calls initWidget.
 */
public abstract class AppDelegate {

    private View rootView;
    private BaseActivity activity;

    public abstract int getRootLayoutId();

    public void create(BaseActivity activity, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = activity;
        // attachToRoot is false because the caller attaches the view; with the null container the
        // activity passes, the root tag's layout params are not applied.
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    public void initWidget() {
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The generic return saves callers a cast; an id missing from the layout gives null.
     */
    public <T extends View> T get(int id) {
        return rootView.findViewById(id);
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            get(id).setOnClickListener(listener);
        }
    }

    /**
     * The hosting activity.
     */
    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * The same activity as a Context; null before create.
     */
    public Context getContext() {
        return activity;
    }
}
