/*
 * BaseOptions subclass that keeps its own pos and images fields, and its overridden setters and
 * getters use those fields. A caller holding it as BaseOptions therefore still sees the values set
 * here.
 */
package com.taltatia.cicloud.common.custom.preview;

import java.util.Arrays;
import java.util.List;

public class PictureOptions extends BaseOptions {


    public int pos;

    public List<String> images;

    public static PictureOptions newInstance() {
        return new PictureOptions();
    }

    @Override
    public PictureOptions setPos(int pos) {
        this.pos = pos;
        return this;
    }

    @Override
    public PictureOptions setImages(List<String> images) {
        this.images = images;
        return this;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array.
     */
    public PictureOptions setImages(String... images) {
        this.images = Arrays.asList(images);
        return this;
    }

    @Override
    public int getPos() {
        return pos;
    }

    @Override
    public List<String> getImages() {
        return images;
    }
}
