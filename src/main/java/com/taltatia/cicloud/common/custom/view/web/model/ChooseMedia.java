/*
 * Plain public fields for a chosen media item's size, duration, dimensions and two path strings.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class ChooseMedia {
    public long size;
    public long duration;
    public int height;
    public int width;
    public String src;
    public String videoPath;
}
