/*
 * Holds one reward message fetched after a push, with getters only. Unlike SocketCommonModel, it
 * carries no sender uid and no image.
 */
package com.taltatia.cicloud.variety.model.message;

/**
 * 悬赏消息, from message/getRewardMessage. time is in seconds.
 */
public class SocketRewardModel {
    private String icon;
    private String name;
    private long time;
    private String title;
    private String content;
    private String href;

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

    public String getHref() {
        return href;
    }
}
