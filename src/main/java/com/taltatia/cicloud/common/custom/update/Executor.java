package com.taltatia.cicloud.common.custom.update;

/**
 * Handed to a RequestInterceptor: next() goes on, cancel() gives up.
 */
public interface Executor {
    void next();

    void cancel();
}
