package com.taltatia.cicloud.variety.model.topic;

/**
 * One answer of the history list. type is the category name, result 1 when right, workTime the
 * seconds taken, createTime in seconds.
 */
public class TopicHistoryModel {
    private long id;
    private long topicId;
    private String title;
    private String type;
    private int result;
    private int workTime;
    private long createTime;

    public long getId() {
        return id;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public int getWorkTime() {
        return workTime;
    }

    public long getCreateTime() {
        return createTime;
    }
}
