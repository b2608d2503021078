/*
 * Holds at most one screen, set by whichever constructor is used, and isAlive checks that screen's
 * state each time it is asked.
 */
package com.taltatia.cicloud.common.network.http.base;

import android.app.Activity;

import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.mvp.BaseFragment;

/**
 * Receives the outcome of ResponseEntity.onResult for the screen that asked. Nothing is
 * delivered once that screen is gone.
 */
public abstract class HttpEventHandle {

    private BaseActivity activity;
    private BaseFragment fragment;

    public HttpEventHandle(BaseActivity activity) {
        this.activity = activity;
    }

    public HttpEventHandle(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public abstract void onSuccess();

    public abstract void onError();

    public boolean isAlive() {
        if (activity != null) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (fragment != null) {
            Activity host = fragment.getActivity();
            // A fragment counts as alive only while it is added and its host activity exists and
            // is not destroyed.
            return fragment.isAdded() && host != null && !host.isDestroyed();
        }
        // With neither screen set (a null was passed), results are still delivered.
        return true;
    }
}
