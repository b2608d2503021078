package com.taltatia.cicloud.common.network.http.result;

import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;

/**
 * Body of every backend reply: {"status": 200, "msg": "...", "data": ...}. Any status other
 * than 200 is an error whose text is msg.
 */
public class ResponseEntity<T> {

    public static final int STATUS_OK = 200;

    private int status;
    private String msg;
    private T data;

    public boolean isTrue() {
        return status == STATUS_OK;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Calls handle.onSuccess() on a good reply, else handle.onError() (which shows getMsg()).
     */
    public void onResult(HttpEventHandle handle) {
        if (handle == null || !handle.isAlive()) return;
        if (isTrue()) {
            handle.onSuccess();
        } else {
            handle.onError();
        }
    }
}
