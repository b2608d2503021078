/*
 * Takes each subclass through a fixed lifecycle. onCreateView builds the view, the binding and the
 * presenter, onViewCreated hands control to the subclass, and onDestroyView releases everything
 * once through destory(). The destroyed flag links these steps: it is cleared on each new view, so
 * a fragment whose view is built again still releases its new presenter.
 */
package com.taltatia.cicloud.common.mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment counterpart of BaseActivity: inflates the layout, binds the views, creates the
 * presenter, then calls initView (with the host activity's intent) and setEventListener.
 */
public abstract class BaseFragment<P> extends Fragment {

    protected P presenter;
    private Unbinder unbinder;
    private boolean destroyed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Reset here because the same fragment instance can create its view again after
        // onDestroyView; without it destory() would return early and skip the second presenter.
        destroyed = false;
        presenter = newPresenter();
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).attachView(this);
        }
        // The isRegistered guard stops a repeated onCreateView from registering the same
        // subscriber twice, which EventBus rejects with an exception.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        // getActivity() is null when the fragment is not attached, so initView must accept a null
        // intent.
        initView(activity == null ? null : activity.getIntent(), savedInstanceState);
        setEventListener();
    }

    public abstract P newPresenter();

    public abstract int getContentLayoutId();

    public abstract void initView(Intent intent, Bundle savedInstanceState);

    public abstract void setEventListener();

    protected boolean isBindEventBus() {
        return false;
    }

    public void launchActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    @Override
    public void onDestroyView() {
        // destory() runs before unbind, so a subclass override still sees its bound views while it
        // releases.
        if (!destroyed) {
            destory();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /**
     * Releases the presenter and EventBus; subclasses release their own fields after super.
     */
    public void destory() {
        if (destroyed) return;
        destroyed = true;
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).destory();
        }
        presenter = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
