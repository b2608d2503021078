/*
 * Holds one common message fetched after a push. It has getters only and no setters.
 * CommonTable.receiveCommon reads it to fill the sender, conversation and message rows.
 */
package com.taltatia.cicloud.variety.model.message;

/**
 * 通用消息, from message/getCommonMessage. uid is the sender's uid; time is in seconds.
 */
public class SocketCommonModel {
    /**
     * receiveCommon uses this as the key for both the UserTable and the DictionaryTable lookups.
     */
    private String uid;
    private String icon;
    private String name;
    private long time;
    private String title;
    private String content;
    private String img;
    private String href;

    public String getUid() {
        return uid;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getHref() {
        return href;
    }
}
