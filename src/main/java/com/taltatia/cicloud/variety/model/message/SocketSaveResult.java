/*
 * Summary of one stored push. CommonTable.receiveCommon fills it only after all its saves succeed,
 * combining the conversation id and message id with the sender's uid, icon, type and name, plus
 * the message's title and content.
 */
package com.taltatia.cicloud.variety.model.message;

/**
 * What a received push stored: id is the conversation row, detailId the message row, userId the
 * sender row.
 */
public class SocketSaveResult {
    /**
     * Public and without a setter, so receiveCommon assigns it directly.
     */
    public long id;
    private long detailId;
    private String uid;
    private String icon;
    /**
     * Copied from UserTable, which receiveCommon sets to PushEmu.typeCommon before saving.
     */
    private String type;
    private String name;
    private long userId;
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public long getDetailId() {
        return detailId;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * name and userId have setters but no getters here.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
