/*
 * LitePal-backed table of common messages, each row tied to the signed-in user (uid) and a sender
 * (senderUid). receiveCommon stores a push in one transaction: it upserts the sender in UserTable,
 * then upserts the conversation in DictionaryTable, then inserts the message row. getDataList
 * pages the stored rows back out as CommonModel objects. Both of those methods are synchronized on
 * the class, so a page read cannot interleave with a receive.
 */
package com.taltatia.cicloud.variety.database;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.push.emu.PushEmu;
import com.taltatia.cicloud.variety.model.message.CommonModel;
import com.taltatia.cicloud.variety.model.message.SocketCommonModel;
import com.taltatia.cicloud.variety.model.message.SocketSaveResult;
import com.taltatia.cicloud.variety.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 通用消息表
 */

public class CommonTable extends LitePalSupport {
    /**
     * Assigned by LitePal on save; receiveCommon reads it right after saving to fill the result.
     */
    private long id;
    private String uid;//接收的用户
    private String senderUid;//发送者
    private String title;
    private String content;
    private String img;
    private long time;//时间
    private long createTime;//创建时间
    private String href;//连接

    //分页获取一个发送者的消息列表
    public synchronized static List<CommonModel> getDataList(String senderUid, long lastId) {
        UserInfo userInfo = AppUser.getUserInfo();
        List<CommonTable> list;
        // The stored uid is a string, so the numeric user id is converted before querying.
        String ui = String.valueOf(userInfo.getId());
        // Keyset paging, newest first, 20 rows at a time. With lastId > 0, only smaller ids are
        // read: a page of ids 100..81 followed by lastId 81 gives 80..61. A lastId of 0 or less
        // reads the newest 20.
        if (lastId > 0) {
            list = LitePal.where("uid = ? and senderUid = ? and id < ?", ui, senderUid, String.valueOf(lastId))
                    .limit(20)
                    .order("id desc")
                    .find(CommonTable.class);
        } else {
            list = LitePal
                    .where("uid = ? and senderUid = ?", ui, senderUid)
                    .limit(20)
                    .order("id desc")
                    .find(CommonTable.class);
        }
        // Returns null, not an empty list, when there are no more rows.
        if (list == null || list.size() == 0) return null;
        List<CommonModel> models = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            models.add(CommonModel.turnTable(list.get(i)));
        }
        return models;
    }

    //获取当前表
    public static CommonModel getCommonModel(long id) {
        // findFirst gives null when no row has this id, and turnTable then returns null.
        CommonTable commonTable = LitePal.where("id = ?", String.valueOf(id)).findFirst(CommonTable.class);
        return CommonModel.turnTable(commonTable);
    }

    /**
     * Stores the sender, the conversation (unread grows by one unless it is open) and the message
     * in one transaction. Returns null, with nothing committed, when any save fails.
     */
    public synchronized static SocketSaveResult receiveCommon(SocketCommonModel model, boolean open) {
        SocketSaveResult result;
        try {
            UserInfo userInfo = AppUser.getUserInfo();
            LitePal.beginTransaction();//开启事务
            // One timestamp serves as both the conversation's updateTime and the message's
            // createTime, so the two rows carry the same millisecond value.
            long currentTimeMillis = System.currentTimeMillis();
            String senderUid = model.getUid();
            //用户表存储
            UserTable userTable = LitePal.where("uid = ?", senderUid)
                    .findFirst(UserTable.class);
            // A sender's first message creates the row. Later messages update icon, name and type
            // in place, so one sender keeps one row.
            if (userTable == null) {
                userTable = new UserTable();
                userTable.setUid(senderUid);
            }
            userTable.setIcon(model.getIcon());
            userTable.setName(model.getName());
            userTable.setType(PushEmu.typeCommon);
            if (!userTable.save()) throw new Exception();
            //会话表存储
            DictionaryTable dictionaryTable = LitePal
                    .where("senderUid = ? and uid = ?", senderUid, String.valueOf(userInfo.getId()))
                    .findFirst(DictionaryTable.class, true);
            // The conversation is unique per sender and current user. Its sender link, title and
            // times are refreshed on every push.
            if (dictionaryTable == null) {
                dictionaryTable = new DictionaryTable();
                dictionaryTable.setSenderUid(senderUid);
            }
            dictionaryTable.setUserTable(userTable);
            dictionaryTable.setUid(String.valueOf(userInfo.getId()));
            dictionaryTable.setTime(model.getTime());
            dictionaryTable.setUpdateTime(currentTimeMillis);
            dictionaryTable.setTitle(model.getTitle());
            // An unread count of 3 becomes 4 when open is false. When open is true it resets to 0,
            // whatever it was.
            int unread = dictionaryTable.getUnread();
            if (!open) {//不打开
                unread++;
            } else {
                unread = 0;
            }
            dictionaryTable.setUnread(unread);
            if (!dictionaryTable.save()) throw new Exception();
            //消息表存储
            CommonTable commonTable = new CommonTable();
            commonTable.uid = String.valueOf(userInfo.getId());
            commonTable.senderUid = senderUid;
            commonTable.title = model.getTitle();
            commonTable.content = model.getContent();
            commonTable.img = model.getImg();
            commonTable.time = model.getTime();
            commonTable.createTime = currentTimeMillis;
            commonTable.href = model.getHref();
            // Every push inserts a new message row; nothing checks for an identical earlier
            // message.
            if (!commonTable.save()) throw new Exception();

            result = new SocketSaveResult();
            result.id = dictionaryTable.getId();
            result.setDetailId(commonTable.getId());
            result.setUid(userTable.getUid());
            result.setIcon(userTable.getIcon());
            result.setType(userTable.getType());
            result.setName(userTable.getName());
            result.setUserId(userTable.getId());
            result.setTitle(commonTable.getTitle());
            result.setContent(commonTable.getContent());
            // Reached only after all three saves and the result are built; any throw jumps past
            // this line.
            LitePal.setTransactionSuccessful();
        } catch (Exception e) {
            return null;
        } finally {
            // Also runs after the return in the catch, so the transaction opened above is always
            // ended.
            LitePal.endTransaction();
        }
        return result;
    }

    public long getId() {
        return id;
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

    public long getTime() {
        return time;
    }

    public String getHref() {
        return href;
    }
}
