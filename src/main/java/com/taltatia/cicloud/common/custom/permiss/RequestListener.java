/*
 * onSuccess is called only once every requested permission ends up granted.
 */
package com.taltatia.cicloud.common.custom.permiss;

/**
 * Outcome of PermissionUtils.request.
 */
public interface RequestListener {
    void onSuccess();

    void onFailed();
}
