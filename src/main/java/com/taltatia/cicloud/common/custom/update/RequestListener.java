package com.taltatia.cicloud.common.custom.update;

/**
 * Outcome of UpdateAppUtils.update: onSuccess once the new apk is downloaded and handed to the
 * installer, onFailed when the update cannot go on.
 */
public interface RequestListener {
    void onFailed();

    void onSuccess();
}
