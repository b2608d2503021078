package com.taltatia.cicloud.common.network.http.result;

/**
 * Result of one request. what is the caller's request code; response is the item the
 * Observable emitted (a ResponseEntity, or a retrofit2.Response for file downloads).
 */
public interface ResponseCallback<T> {

    void onSuccess(int what, T response);

    void onFail(int what, HttpExceptionHandler.ResponseThrowable throwable);

    void onComplete(int what);
}
