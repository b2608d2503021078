/*
 * LitePal entity for reward notices received for the current user, with a paged reader, a lookup
 * by id and a receive routine. receiveReward writes three linked records in one transaction: the
 * reward sender's UserTable row, the user's conversation row in DictionaryTable, and a new
 * RewardTable row. It then returns their ids and display fields in a SocketSaveResult. The sender
 * in that routine is always the fixed PushEmu.uidReward identity.
 */
package com.taltatia.cicloud.variety.database;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.push.emu.PushEmu;
import com.taltatia.cicloud.variety.model.message.RewardModel;
import com.taltatia.cicloud.variety.model.message.SocketRewardModel;
import com.taltatia.cicloud.variety.model.message.SocketSaveResult;
import com.taltatia.cicloud.variety.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 悬赏表
 */

public class RewardTable extends LitePalSupport {
    public long id;
    private String title;
    private String content;
    private String uid;
    private long time;//时间
    private long createTime;//创建时间
    private String href;//连接

    //分页获取悬赏列表
    public synchronized static List<RewardModel> getDataList(long sourceId) {
        UserInfo userInfo = AppUser.getUserInfo();
        List<RewardTable> list;
        String ui = String.valueOf(userInfo.getId());
        if (sourceId > 0) {
            list = LitePal.where("uid = ? and id < ?", ui, String.valueOf(sourceId))
                    .limit(20)
                    .order("id desc")
                    .find(RewardTable.class);
        } else {
            list = LitePal
                    .where("uid = ?", ui)
                    .limit(20)
                    .order("id desc")
                    .find(RewardTable.class);
        }
        if (list == null || list.size() == 0) return null;
        List<RewardModel> models = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            RewardTable table = list.get(i);
            RewardModel model = RewardModel.turnTable(table);
            models.add(model);
        }
        return models;
    }


    //获取当前表
    public static RewardModel getRewardModel(long id) {
        // Looks up by id without checking uid; a missing row passes null to turnTable.
        RewardTable rewardTable = LitePal.where("id = ?", String.valueOf(id)).findFirst(RewardTable.class);
        return RewardModel.turnTable(rewardTable);
    }

    //接收列表消息
    public synchronized static SocketSaveResult receiveReward(SocketRewardModel model, boolean open) {
        SocketSaveResult result;
        try {
            UserInfo userInfo = AppUser.getUserInfo();
            LitePal.beginTransaction();//开启事务
            long currentTimeMillis = System.currentTimeMillis();//当前时间
            //用户表存储
            UserTable userTable = LitePal.where("uid = ?", PushEmu.uidReward)
                    .findFirst(UserTable.class);
            if (userTable == null) {
                userTable = new UserTable();
                userTable.setUid(PushEmu.uidReward);
            }
            userTable.setIcon(model.getIcon());
            userTable.setName(model.getName());
            userTable.setType(PushEmu.typeReward);
            // Any failed save throws. The catch then returns null, and because
            // setTransactionSuccessful was not reached, endTransaction discards every write made
            // so far.
            if (!userTable.save()) throw new Exception();
            //会话表存储
            DictionaryTable dictionaryTable = LitePal
                    .where("senderUid = ? and uid = ?", PushEmu.uidReward, String.valueOf(userInfo.getId()))
                    .findFirst(DictionaryTable.class, true);
            if (dictionaryTable == null) {
                dictionaryTable = new DictionaryTable();
                dictionaryTable.setSenderUid(PushEmu.uidReward);
            }
            dictionaryTable.setUserTable(userTable);
            dictionaryTable.setUid(String.valueOf(userInfo.id));
            dictionaryTable.setTime(model.getTime());
            dictionaryTable.setUpdateTime(currentTimeMillis);

            dictionaryTable.setTitle(model.getTitle());
            // For example, a stored unread of 3 becomes 4 when open is false, and 0 when open is
            // true.
            int unread = dictionaryTable.getUnread();
            if (!open) {//不打开
                unread++;
            } else {
                unread = 0;
            }
            dictionaryTable.setUnread(unread);

            if (!dictionaryTable.save()) throw new Exception();
            //通知表存储
            RewardTable rewardTable = new RewardTable();
            rewardTable.setUid(String.valueOf(userInfo.getId()));
            rewardTable.setTitle(model.getTitle());
            rewardTable.setContent(model.getContent());
            rewardTable.setTime(model.getTime());
            rewardTable.setCreateTime(currentTimeMillis);
            rewardTable.setHref(model.getHref());
            if (!rewardTable.save()) throw new Exception();

            result = new SocketSaveResult();
            // result.id is the conversation row id and detailId the new reward row id; both are
            // assigned only after the saves above succeed.
            result.id = dictionaryTable.getId();
            result.setDetailId(rewardTable.getId());
            result.setUid(userTable.getUid());
            result.setIcon(userTable.getIcon());
            result.setType(userTable.getType());
            result.setName(userTable.getName());
            result.setUserId(userTable.getId());
            result.setTitle(rewardTable.getTitle());
            result.setContent(rewardTable.getContent());
            LitePal.setTransactionSuccessful();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both paths, committing when setTransactionSuccessful was called and rolling
            // back otherwise.
            LitePal.endTransaction();
        }
        return result;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
