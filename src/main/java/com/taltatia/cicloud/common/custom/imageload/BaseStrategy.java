/*
 * Image backend contract: show an image in a view, or fetch it for a callback.
 */
package com.taltatia.cicloud.common.custom.imageload;

import android.content.Context;

public interface BaseStrategy<T extends BaseImageOptions> {
    void displayImage(Context context, T imageOptions);
    void downLoad(Context context, T imageOptions);
}
