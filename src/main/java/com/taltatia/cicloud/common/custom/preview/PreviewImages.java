/*
 * Passes image and video previews to a pluggable strategy. If no strategy was set, the first show
 * call creates a PreviewWzpStrategy and keeps it for later calls.
 */
package com.taltatia.cicloud.common.custom.preview;

import android.content.Context;

public class PreviewImages {

    BaseStrategy strategy;

    public void setStrategy(BaseStrategy strategy) {
        this.strategy = strategy;
    }

    public static PreviewImages newInstance() {
        return new PreviewImages();
    }

    public void showImage(Context context, BaseOptions options) {
        if (strategy == null) {
            strategy = new PreviewWzpStrategy();
        }
        strategy.showImage(context, options);
    }

    public void showVideo(Context context, BaseOptions options) {
        if (strategy == null) {
            strategy = new PreviewWzpStrategy();
        }
        strategy.showVideo(context, options);
    }
}
