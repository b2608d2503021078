package com.taltatia.cicloud.variety.model.reward;

import java.util.List;

/**
 * The publish page: the user's coins and vip level, plus the reward's own values when an existing
 * one is edited (caption holds its steps).
 */
public class RewardAddPageModel {
    private long coin;
    private int vip;
    private String title;
    private String content;
    private long price;
    private int number;
    private int taskTime;
    private int auditTime;
    private int taskSpace;
    private List<RewardStepModel> caption;
    private List<RewardStepModel> verify;

    public long getCoin() {
        return coin;
    }

    public int getVip() {
        return vip;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public int getTaskTime() {
        return taskTime;
    }

    public int getAuditTime() {
        return auditTime;
    }

    public int getTaskSpace() {
        return taskSpace;
    }

    public List<RewardStepModel> getCaption() {
        return caption;
    }

    public List<RewardStepModel> getVerify() {
        return verify;
    }
}
