package com.taltatia.cicloud.ui.topic.model;

/**
 * The comment being written. type 0 comments the topic, 1 replies to the comment rId, 2 replies
 * to the reply rId under the comment mainId. id is the new comment's id from the server.
 */
public class CommentSendModel {
    private long id;
    private int type;
    private long rId;
    private long topicId;
    private long mainId;
    private String hint;
    private String context;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getrId() {
        return rId;
    }

    public void setrId(long rId) {
        this.rId = rId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getMainId() {
        return mainId;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
