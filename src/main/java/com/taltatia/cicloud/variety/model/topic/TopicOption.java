package com.taltatia.cicloud.variety.model.topic;

/**
 * One answer option's text.
 */
public class TopicOption {
    private String value;

    public String getValue() {
        return value;
    }
}
