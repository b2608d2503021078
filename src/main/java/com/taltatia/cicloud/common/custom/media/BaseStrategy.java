/*
 * Contract for a media picker backend offering image and video selection.
 */
package com.taltatia.cicloud.common.custom.media;

import android.content.Context;

public interface BaseStrategy <T extends BaseChooseOptions>{
    void chooseImage(Context context,T options);
    void chooseVideo(Context context,T options);
}
