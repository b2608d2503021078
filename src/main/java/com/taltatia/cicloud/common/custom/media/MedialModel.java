/*
 * Plain data holder for one picked media item: its path, thumbnail path, pixel width and height,
 * size and duration. The fields are package-private and width and height have only getters, so
 * code outside this package can read them but not set them.
 */
package com.taltatia.cicloud.common.custom.media;

/**
 * One picked image or video as handed back through BaseChooseOptions.Result.
 */
public class MedialModel {
    String path;
    String thumbPath;
    int width;
    int height;
    long size;
    long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
