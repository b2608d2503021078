/*
 * Holds one reply of a topic's comment thread as a plain mutable bean with a getter and setter per
 * readable field; TopicCommentsModel gathers these replies in its child list, under the top-level
 * comment they belong to.
 */
package com.taltatia.cicloud.variety.model.topic;

/**
 * A reply under a comment. mainId is the top-level comment, replyId the comment or reply answered,
 * and aiId/aiNickname its author; type 1 shows "@aiNickname" before the content. createTime is in
 * seconds.
 */
public class TopicChildComment {
    private long id;
    private long topicId;
    /**
     * The replier's own user id, which is separate from aiId, the author of the comment being
     * answered.
     */
    private long uid;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * A count of seconds, so multiply by 1000 before passing it to anything that takes
     * milliseconds; for example, 60 becomes 60000.
     */
    private long createTime;
    /**
     * Stays at the int default 0 unless it is set, so a reply shows no @-prefix until type is set
     * to 1.
     */
    private int type;
    private String aiNickname;
    private long aiId;
    /**
     * Equals replyId when the reply answers the top-level comment itself, and differs when it
     * answers another reply in the same thread.
     */
    private long mainId;
    private long replyId;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAiNickname() {
        return aiNickname;
    }

    public void setAiNickname(String aiNickname) {
        this.aiNickname = aiNickname;
    }

    public void setAiId(long aiId) {
        this.aiId = aiId;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }
}
