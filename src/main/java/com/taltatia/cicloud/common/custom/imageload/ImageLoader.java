/*
 * Singleton that forwards image display and download to one shared strategy, created as
 * GlideStrategy when none was set.
 */
package com.taltatia.cicloud.common.custom.imageload;

import android.content.Context;

public class ImageLoader {
    private BaseStrategy strategy;
    public ImageLoader setStrategy(BaseStrategy strategy){
        this.strategy = strategy;
        return this;
    }
    private static volatile ImageLoader sInstance;

    public static synchronized ImageLoader getInstance(){
        if(sInstance == null){
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    /**
     * With GlideStrategy, options must be GlideOptions at runtime, or the generic bridge cast
     * throws ClassCastException.
     */
    public void loadImage(Context context,BaseImageOptions options){
        if(strategy == null){
            strategy = new GlideStrategy();
        }
        strategy.displayImage(context, options);
    }

    public void downImage(Context context,BaseImageOptions options){
        if(strategy == null){
            strategy = new GlideStrategy();
        }
        strategy.downLoad(context,options);
    }
}
