/*
 * Singleton that sends image and video pick requests to one shared strategy, falling back to
 * PictureStrategy when none was set.
 */
package com.taltatia.cicloud.common.custom.media;

import android.content.Context;

public class ImageChoose {

    private static volatile ImageChoose imageChoose;
    private BaseStrategy baseStrategy;
    public static synchronized ImageChoose getInstance(){
        if(imageChoose == null){
            imageChoose = new ImageChoose();
        }
        return imageChoose;
    }


    /**
     * Replaces the strategy for every later caller of the singleton.
     */
    public ImageChoose setBaseStrategy(BaseStrategy strategy){
        this.baseStrategy = strategy;
        return this;
    }


    /**
     * With PictureStrategy the options must be PictureChooseOptions at runtime, since its typed
     * methods are reached through a cast.
     */
    public void imageChoose(Context context, BaseChooseOptions options){
        if(baseStrategy == null){
            baseStrategy = new PictureStrategy();
        }
        baseStrategy.chooseImage(context,options);
    }

    public void videoChoose(Context context, BaseChooseOptions options){
        if(baseStrategy == null){
            baseStrategy = new PictureStrategy();
        }
        baseStrategy.chooseVideo(context,options);
    }
}
