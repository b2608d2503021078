package com.taltatia.cicloud.variety.model.other;

/**
 * One entry of a find page group.
 */
public class HomeFindChildModel {
    private String href;
    private String img;
    private String label;

    public String getHref() {
        return href;
    }

    public String getImg() {
        return img;
    }

    public String getLabel() {
        return label;
    }
}
