package com.taltatia.cicloud.common.network.http.result;

import com.taltatia.cicloud.common.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its result to the callback on the main thread.
 */
public class HttpResultHandler {

    /**
     * The subscription belongs to the presenter: it is cancelled by presenter.destory(), and no
     * callback runs once the presenter is destroyed.
     */
    public static <T> void handleHttpResult(final BasePresenter presenter, final int what,
                                            Observable<T> observable, final ResponseCallback callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (presenter != null) {
                            presenter.addDisposable(d);
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        if (isGone(presenter) || callback == null) return;
                        callback.onSuccess(what, t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isGone(presenter) || callback == null) return;
                        callback.onFail(what, HttpExceptionHandler.handleException(e));
                    }

                    @Override
                    public void onComplete() {
                        if (isGone(presenter) || callback == null) return;
                        callback.onComplete(what);
                    }
                });
    }

    /**
     * Same as handleHttpResult for callers without a presenter; what is always 0.
     */
    public static <T> void handleHttpResultAsyncMain(Observable<T> observable, ResponseCallback callback) {
        handleHttpResult(null, 0, observable, callback);
    }

    private static boolean isGone(BasePresenter presenter) {
        return presenter != null && presenter.getDisposable().isDisposed();
    }
}
