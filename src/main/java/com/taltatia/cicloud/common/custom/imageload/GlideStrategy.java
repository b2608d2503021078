/*
 * Turns an options object into a Glide request that is either shown in an ImageView or decoded to
 * a Bitmap for a callback. Outside GIF mode, both methods pick the source in the same order (URL,
 * then resource id, then file) and return without loading when none is set. displayImage also
 * applies GIF mode, the size override, the disk cache strategy, the placeholder and the error
 * image, and forwards Glide's outcome to the options' own listener. downLoad reports only through
 * the DownListener.
 */
package com.taltatia.cicloud.common.custom.imageload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.taltatia.cicloud.R;

public class GlideStrategy implements BaseStrategy<GlideOptions> {
    /**
     * Builds the request from options; into() is the only call here that starts it, so without an
     * ImageView nothing is loaded.
     */
    @Override
    public void displayImage(Context context, GlideOptions options) {
        if (context instanceof Activity) {
            //  Activity is finishing, skip loading
            Activity activity = (Activity) context;
            if(activity.isFinishing()){
                return;
            }
        }
        RequestManager glideRequest = Glide.with(context);
        RequestBuilder<?> glideBuilder = null;
        // GIF mode ignores the file source; when both a URL and a resource id are set, the
        // resource id load is applied after the URL one.
        if (options.isGif()) {
            glideBuilder = glideRequest.asGif();
            if (!TextUtils.isEmpty(options.getUrl())) {
                glideBuilder.load(options.getUrl());
            }
            if (options.getResId() != 0) {
                glideBuilder.load(options.getResId());
            }
        } else {
            if (!TextUtils.isEmpty(options.getUrl())) {
                String url = options.getUrl();
                if (url.startsWith("android.resource://")) {
                    glideBuilder = glideRequest.load(Uri.parse(url));
                } else {
                    glideBuilder = glideRequest.load(options.getUrl());
                }
            } else if (options.getResId() != 0) {
                glideBuilder = glideRequest.load(options.getResId());
            } else if (options.getFile() != null) {
                glideBuilder = glideRequest.load(options.getFile());
            }
        }
        // Null is only reachable outside GIF mode, when no URL, resource id or file is set.
        if (glideBuilder == null) {
            return;
        }
        // Both callbacks return false, so Glide still sets the resource or error drawable on the
        // target; the listener is only notified.
        if(options.getListener() != null){
            glideBuilder = glideBuilder.listener(new com.bumptech.glide.request.RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    options.getListener().onFail(e.getMessage());
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    options.getListener().onSuccess(resource);
                    return false;
                }
            });
        }
        // The override is applied only when both sizes are non-zero; e.g. 200 by 0 keeps Glide's
        // own sizing.
        if (options.getWidth() != 0 && options.getHeight() != 0) {
            glideBuilder.override(options.getWidth(), options.getHeight());
        }
        if (options.getDiskCacheStrategy() != null) {
            glideBuilder.diskCacheStrategy(options.getDiskCacheStrategy());
        }
        if (options.getPlaceholder() != 0) {
            glideBuilder.placeholder(options.getPlaceholder());
        }
        // An error drawable is always set: the options' one if non-zero, otherwise the app's
        // default failure drawable.
        if (options.getErrorImage() != 0) {
            glideBuilder.error(options.getErrorImage());
        } else {
            glideBuilder.error(R.drawable.ic_vactor_image_fail);
        }


        if (options.getImageView() != null) {
            glideBuilder.into(options.getImageView());
        }
    }

    /**
     * Decodes the source as a Bitmap for the DownListener and returns before any Glide work when
     * no listener is set. Unlike displayImage, it has no GIF mode and no finishing-Activity check.
     */
    @Override
    public void downLoad(Context context, GlideOptions options) {
        DownListener downListener = options.getDownListener();
        if(downListener == null){
            return;
        }
        RequestBuilder<Bitmap> glideRequest = Glide.with(context).asBitmap();
        RequestBuilder<Bitmap> requestBuilder = null;
        if (!TextUtils.isEmpty(options.getUrl())) {
            String url = options.getUrl();
            if (url.startsWith("android.resource://")) {
                requestBuilder = glideRequest.load(Uri.parse(url));
            } else {
                requestBuilder = glideRequest.load(options.getUrl());
            }
        } else if (options.getResId() != 0) {
            requestBuilder = glideRequest.load(options.getResId());
        } else if (options.getFile() != null) {
            requestBuilder = glideRequest.load(options.getFile());
        }
        if (requestBuilder == null) {
            return;
        }
        // A non-positive size falls back to Target.SIZE_ORIGINAL; e.g. width 300 with height 0
        // gives a 300 by SIZE_ORIGINAL target.
        int width = options.getWidth() > 0 ? options.getWidth(): Target.SIZE_ORIGINAL;
        int height = options.getHeight() > 0? options.getHeight(): Target.SIZE_ORIGINAL;
        requestBuilder
                .into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        downListener.onSuccess(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    // Every failure reaches the listener with the same fixed message; Glide's
                    // exception is not passed on.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        downListener.onFail("下载失败");
                    }
                });
    }

}
