/*
 * Common image-request fields: target view, URL or resource id, placeholder and error drawable
 * ids.
 */
package com.taltatia.cicloud.common.custom.imageload;

import android.widget.ImageView;

public class BaseImageOptions {
    protected ImageView imageView;
    protected String url;
    protected int resId;
    protected int placeholder;
    protected int errorImage;
    private DownListener downListener;

}
