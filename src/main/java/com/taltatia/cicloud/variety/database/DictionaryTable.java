/*
 * LitePal entity for conversation rows, one per owner uid and senderUid. Each row holds an unread
 * counter, a weight, an update time and a linked UserTable. The static helpers read the current
 * user from AppUser to scope queries to that user's rows, and return DictionaryModel objects built
 * by DictionaryModel.turnTable.
 */
package com.taltatia.cicloud.variety.database;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.variety.model.message.DictionaryModel;
import com.taltatia.cicloud.variety.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 会话列表
 */

public class DictionaryTable extends LitePalSupport {

    private long id;
    private String uid;
    private String title;
    private int weight;
    private int unread;
    private long time;
    private long updateTime;
    private UserTable userTable;
    private String senderUid;

    //清除未读
    public synchronized static long clearUnRead(String senderUid) {
        UserInfo userInfo = AppUser.getUserInfo();
        DictionaryTable dictionaryTable = LitePal
                .where("uid = ? and senderUid = ?", String.valueOf(userInfo.getId()), senderUid)
                .findFirst(DictionaryTable.class, true);
        if (dictionaryTable == null) return 0;
        dictionaryTable.setUnread(0);
        dictionaryTable.save();
        return dictionaryTable.getId();
    }

    //获取当前表
    public static DictionaryModel getMyTable(long id) {
        // Loads by primary key with eager loading (the true flag), so the linked UserTable is
        // filled for turnTable. A missing id passes null to turnTable.
        DictionaryTable table = LitePal.where("id = ?", String.valueOf(id)).findFirst(DictionaryTable.class, true);
        return DictionaryModel.turnTable(table);
    }

    //未读数量
    public synchronized static int getUnReadCount() {
        UserInfo userInfo = AppUser.getUserInfo();
        // Sums the unread column across all of the current user's conversations.
        return LitePal
                .where("uid = ?", String.valueOf(userInfo.getId()))
                .sum(DictionaryTable.class, "unread", int.class);
    }


    public static List<DictionaryModel> getAllDataList() {
        UserInfo userInfo = AppUser.getUserInfo();
        // Higher weight comes first, and rows with equal weight are ordered by newest updateTime
        // first.
        List<DictionaryTable> list = LitePal
                .where("uid = ?", String.valueOf(userInfo.getId()))
                .order("weight desc , updateTime desc")
                .find(DictionaryTable.class, true);
        // Returns null, not an empty list, when the user has no conversations. Rows that turnTable
        // maps to null are left out.
        if (list == null || list.size() == 0) return null;
        List<DictionaryModel> models = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DictionaryModel m = DictionaryModel.turnTable(list.get(i));
            if (m != null) models.add(m);
        }
        return models;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public UserTable getUserTable() {
        return userTable;
    }

    public void setUserTable(UserTable userTable) {
        this.userTable = userTable;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
