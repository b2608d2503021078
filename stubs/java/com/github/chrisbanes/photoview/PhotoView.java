/*
 * Stand-in for Chris Banes' PhotoView (com.github.chrisbanes.photoview), which the registry does
 * not serve. PictureSelector ships its own copy of the same widget, so this one hands all the work
 * on to it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends com.luck.picture.lib.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
