package com.taltatia.cicloud.variety.model.topic;

/**
 * A topic category entry; type is passed on as the "type" extra of WordImgTopicActivity.
 */
public class TopicTabModel {
    private String img;
    private String title;
    private String hint;
    private int type;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public int getType() {
        return type;
    }
}
