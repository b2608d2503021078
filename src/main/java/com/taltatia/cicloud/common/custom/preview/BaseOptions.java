/*
 * Holds a start position and a list of image strings for a preview, with setters that return the
 * same object so calls can be chained; newInstance returns the PictureOptions subclass.
 */
package com.taltatia.cicloud.common.custom.preview;

import java.util.List;

public class BaseOptions {

    private int pos;

    private List<String> images;

    public static PictureOptions newInstance() {
        return new PictureOptions();
    }

    public BaseOptions setPos(int pos) {
        this.pos = pos;
        return this;
    }

    public BaseOptions setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public int getPos() {
        return pos;
    }

    public List<String> getImages() {
        return images;
    }
}
