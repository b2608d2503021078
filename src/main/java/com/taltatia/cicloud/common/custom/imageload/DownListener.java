/*
 * Receives the decoded bitmap, or a failure message, from a download.
 */
package com.taltatia.cicloud.common.custom.imageload;

import android.graphics.Bitmap;

public interface DownListener {
    void onSuccess(Bitmap bitmap);
    void onFail(String message);
}
