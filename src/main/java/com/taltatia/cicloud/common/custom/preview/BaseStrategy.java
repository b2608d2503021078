/*
 * Contract for previewing images or videos from an options object bounded by BaseOptions.
 */
package com.taltatia.cicloud.common.custom.preview;

import android.content.Context;

public interface BaseStrategy<T extends BaseOptions> {

    void showImage(Context context, T options);

    void showVideo(Context context, T options);
}
