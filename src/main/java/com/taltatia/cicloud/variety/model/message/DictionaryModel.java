package com.taltatia.cicloud.variety.model.message;

import com.taltatia.cicloud.variety.database.DictionaryTable;
import com.taltatia.cicloud.variety.database.UserTable;

/**
 * One conversation of the message list: the DictionaryTable row with its sender's icon, name and
 * type. time is in seconds.
 */
public class DictionaryModel {
    private long id;
    private String senderUid;
    private String icon;
    private String name;
    private String type;
    private String title;
    private long time;
    private int unread;

    /**
     * Returns null for a null table, and for a row without its sender (it must be read eagerly),
     * since the list needs the sender's type.
     */
    public static DictionaryModel turnTable(DictionaryTable table) {
        if (table == null) return null;
        UserTable userTable = table.getUserTable();
        if (userTable == null) return null;
        DictionaryModel model = new DictionaryModel();
        model.id = table.getId();
        model.senderUid = table.getSenderUid();
        model.icon = userTable.getIcon();
        model.name = userTable.getName();
        model.type = userTable.getType();
        model.title = table.getTitle();
        model.time = table.getTime();
        model.unread = table.getUnread();
        return model;
    }

    public long getId() {
        return id;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
