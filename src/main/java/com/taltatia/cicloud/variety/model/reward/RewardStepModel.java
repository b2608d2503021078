/*
 * Editable description of one task step or verification item, used by both RewardAddPageModel and
 * RewardFbPost. Fields for text, image and video sit side by side, and type tells the three kinds
 * apart.
 */
package com.taltatia.cicloud.variety.model.reward;

/**
 * One step or verification of a reward task. type: 0 text, 1 image, 2 video. src is the image
 * (or the video's thumbnail) and videoPath the video; duration and size follow the picked media.
 */
public class RewardStepModel {
    /**
     * Public and also behind getType and setType; both routes reach the same value.
     */
    public int type;
    private String title;
    private String inputText;
    private String src;
    /**
     * For a video, src holds the thumbnail and this holds the video itself, so both are set.
     */
    private String videoPath;
    private int width;
    private int height;
    private long size;
    private long duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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
