package com.taltatia.cicloud.variety.database;

import org.litepal.crud.LitePalSupport;

/**
 * 消息发送者表: one row per sender uid, shared by every login on the device.
 */

public class UserTable extends LitePalSupport {

    private long id;
    private String uid;//发送者
    private String icon;
    private String name;
    private String type;//消息类型 common | reward

    public long getId() {
        return id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
