/*
 * LitePal entity for saved reward task templates owned by the current user. save stamps the owner
 * uid before writing. The static helpers delete by id, list the user's templates as id and title
 * pairs, or load one row. The verify and caption columns hold lists of RewardStepModel stored as
 * Gson JSON strings.
 */
package com.taltatia.cicloud.variety.database;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.ui.reward.adapter.RewardTemplateData;
import com.taltatia.cicloud.variety.model.reward.RewardStepModel;
import com.taltatia.cicloud.variety.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 任务模板表
 */

public class RewardAddTable extends LitePalSupport {

    private long id;
    private String uid;
    private String title;
    private String content;
    private long price;
    private long number;
    private int taskTime;//任务时间
    private int auditTime;//审核时
    private int taskSpace;//任务间隔时间
    private String caption;
    private String verify;//验证

    /**
     * Overwrites uid with the current user's id on every call to this save, so a template is filed
     * under whoever is signed in when it is saved. AppUser.getUserInfo must return a user here.
     */
    @Override
    public boolean save() {
        this.uid = String.valueOf(AppUser.getUserInfo().getId());
        return super.save();
    }

    //删除给定的数据
    public static void deleteList(List<Long> list) {
        if (list == null || list.size() == 0) return;
        for (int i = 0; i < list.size(); i++) {
            Long aLong = list.get(i);
            LitePal.delete(RewardAddTable.class, aLong);
        }
    }

    //获取模板
    public static List<RewardTemplateData> getTemplateList() {
        UserInfo userInfo = AppUser.getUserInfo();
        List<RewardAddTable> list = LitePal.where("uid = ?", String.valueOf(userInfo.getId()))
                .order("id desc")
                .find(RewardAddTable.class, true);
        // Returns null rather than an empty list when the user has no templates. Each entry
        // carries only id and title; the full row can be loaded with getAddTable.
        if (list == null || list.size() == 0) return null;
        RewardTemplateData data;
        List<RewardTemplateData> models = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            RewardAddTable rewardAddTable = list.get(i);
            data = new RewardTemplateData();
            data.id = rewardAddTable.id;
            data.title = rewardAddTable.title;
            models.add(data);
        }
        return models;
    }

    //获取
    public static RewardAddTable getAddTable(long id) {
        // Finds by id alone, without the uid filter or eager loading. Returns null when no row
        // matches.
        return LitePal.where("id = ?", String.valueOf(id)).findFirst(RewardAddTable.class);
    }


    /**
     * Parses the verify JSON back into a list; an empty or null column yields null rather than an
     * empty list.
     */
    public List<RewardStepModel> getVerifyList() {
        if (TextUtils.isEmpty(verify)) return null;
        Gson gson = new Gson();
        return gson.fromJson(verify, new TypeToken<List<RewardStepModel>>() {
        }.getType());
    }

    /**
     * A null or empty list is stored as an empty string. So setVerifyList with an empty list
     * followed by getVerifyList returns null.
     */
    public void setVerifyList(List<RewardStepModel> verifyList) {
        if (verifyList != null && verifyList.size() > 0) {
            Gson gson = new Gson();
            this.verify = gson.toJson(verifyList);
        } else {
            this.verify = "";
        }
    }

    public List<RewardStepModel> getCaptionList() {
        if (TextUtils.isEmpty(caption)) return null;
        Gson gson = new Gson();
        return gson.fromJson(caption, new TypeToken<List<RewardStepModel>>() {
        }.getType());
    }

    /**
     * Uses the same encoding as setVerifyList: non-empty lists become Gson JSON, anything else
     * becomes an empty string.
     */
    public void setCaptionList(List<RewardStepModel> captionList) {
        if (captionList != null && captionList.size() > 0) {
            Gson gson = new Gson();
            this.caption = gson.toJson(captionList);
        } else {
            this.caption = "";
        }
    }


    public String getCaption() {
        return caption;
    }

    /**
     * Writes the raw text directly. It must be a JSON array of RewardStepModel for getCaptionList
     * to parse it.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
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

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public int getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(int taskTime) {
        this.taskTime = taskTime;
    }

    public int getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(int auditTime) {
        this.auditTime = auditTime;
    }

    public int getTaskSpace() {
        return taskSpace;
    }

    public void setTaskSpace(int taskSpace) {
        this.taskSpace = taskSpace;
    }
}
