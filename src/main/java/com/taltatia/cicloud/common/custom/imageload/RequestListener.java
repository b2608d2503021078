/*
 * Callback for displayImage: the loaded resource, or the failure's message.
 */
package com.taltatia.cicloud.common.custom.imageload;

public interface RequestListener {
    void onSuccess(Object object);
    void onFail(String message);
}
