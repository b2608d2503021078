package com.taltatia.cicloud.common.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every presenter. V is the activity or fragment it serves; it is dropped on destory(),
 * so getView() returns null afterwards.
 */
public class BasePresenter<V> {

    private V view;
    private final CompositeDisposable disposable = new CompositeDisposable();
    protected boolean isDestroy;

    public BasePresenter() {
    }

    void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void addDisposable(Disposable d) {
        disposable.add(d);
    }

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    public void destory() {
        isDestroy = true;
        disposable.dispose();
        view = null;
    }
}
