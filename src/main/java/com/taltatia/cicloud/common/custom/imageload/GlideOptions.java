/*
 * Holds the options for a single image load. The constructor is private, so only the nested
 * Builder creates an instance. Its setters write straight into that one instance, and builder()
 * then hands it out. The getters expose both the fields declared here and those inherited from
 * BaseImageOptions.
 */
package com.taltatia.cicloud.common.custom.imageload;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Options read by GlideStrategy. Built through GlideOptions.Builder.
 */
public class GlideOptions extends BaseImageOptions {
    private File file;
    private boolean gif;
    private int width;
    private int height;
    private DiskCacheStrategy diskCacheStrategy;
    private RequestListener listener;
    private DownListener downListener;

    private GlideOptions() {
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public File getFile() {
        return file;
    }

    public boolean isGif() {
        return gif;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getErrorImage() {
        return errorImage;
    }

    public RequestListener getListener() {
        return listener;
    }

    public DownListener getDownListener() {
        return downListener;
    }

    public static class Builder {
        /**
         * Each Builder owns exactly one GlideOptions. builder() returns that same object every
         * time, so setters called after builder() also change options already handed out.
         */
        private final GlideOptions options = new GlideOptions();

        public static Builder newInstance() {
            return new Builder();
        }

        public Builder setUrl(String url) {
            options.url = url;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            options.imageView = imageView;
            return this;
        }

        public Builder setFile(File file) {
            options.file = file;
            return this;
        }

        public Builder setWidth(int width) {
            options.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            options.height = height;
            return this;
        }

        public Builder setDownListener(DownListener downListener) {
            options.downListener = downListener;
            return this;
        }

        /**
         * Fields declared here that have no Builder setter keep their Java defaults: gif is false,
         * and diskCacheStrategy and listener are null.
         */
        public GlideOptions builder() {
            return options;
        }
    }
}
