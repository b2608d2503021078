/*
 * Fluent settings for PictureStrategy: selection count, result callback, video time limit,
 * compression, and crop with its aspect ratio. Each setter returns the same instance, so a chain
 * that starts at newInstance configures one object.
 */
package com.taltatia.cicloud.common.custom.media;

public class PictureChooseOptions extends BaseChooseOptions {
    /**
     * These redeclare amount and result, hiding the base fields; PictureStrategy and setResult use
     * these copies, so the base default of 1 for amount is not seen here.
     */
    int amount = 0;
    BaseChooseOptions.Result result;

    int maxVideoTime = 20;
    boolean isEnableCrop = false;
    int ratio_x = 1;
    int ratio_y = 1;

    public boolean isCompress() {
        return isCompress;
    }

    public PictureChooseOptions setCompress(boolean compress) {
        isCompress = compress;
        return this;
    }

    boolean isCompress = true;

    public boolean getEnableCrop() {
        return isEnableCrop;
    }

    public int getRatio_y() {
        return ratio_y;
    }

    public int getRatio_x() {
        return ratio_x;
    }

    public int getMaxVideoTime() {
        return maxVideoTime;
    }

    public PictureChooseOptions setXy(int x,int y){
        this.ratio_x = x;
        this.ratio_y = y;
        return this;
    }
    public PictureChooseOptions setRatio_x(int ratio_x) {
        this.ratio_x = ratio_x;
        return this;
    }

    public PictureChooseOptions setRatio_y(int ratio_y) {
        this.ratio_y = ratio_y;
        return this;
    }

    public PictureChooseOptions setEnableCrop(boolean enableCrop) {
        isEnableCrop = enableCrop;
        return this;
    }

    public PictureChooseOptions setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public PictureChooseOptions setResult(Result result) {
        this.result = result;
        return this;
    }

    public PictureChooseOptions setMaxVideoTime(int maxVideoTime) {
        this.maxVideoTime = maxVideoTime;
        return this;
    }

    public static PictureChooseOptions newInstance() {
        return new PictureChooseOptions();
    }

    /**
     * An unset amount of 0 becomes 1 and is stored; other values, including negatives, pass
     * through unchanged.
     */
    public int getAmount() {
        if(amount == 0){
            amount = 1;
        }
        return amount;
    }

}
