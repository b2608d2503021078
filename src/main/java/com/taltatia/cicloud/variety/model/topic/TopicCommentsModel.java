/*
 * Holds one top-level comment of a topic together with its replies as a mutable bean; each
 * TopicChildComment in child names this comment as its top-level comment through mainId.
 */
package com.taltatia.cicloud.variety.model.topic;

import java.util.List;

/**
 * A top-level comment of a topic with its replies. createTime is in seconds.
 */
public class TopicCommentsModel {
    private long id;
    private long topicId;
    private long uid;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * Uses the same seconds unit as TopicChildComment's createTime, so a reply's time can be
     * compared with its comment's time directly.
     */
    private long createTime;
    /**
     * Kept by reference: setChild stores the caller's list and getChild returns that same list, so
     * changes made through either are seen by both; it is null until it is set, so check before
     * iterating.
     */
    private List<TopicChildComment> child;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<TopicChildComment> getChild() {
        return child;
    }

    public void setChild(List<TopicChildComment> child) {
        this.child = child;
    }
}
