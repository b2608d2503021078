/*
 * Request body for publishing or editing a reward, assembled through setters. Several fields are
 * also public, so they can be read directly.
 */
package com.taltatia.cicloud.variety.model.reward;

import java.util.List;

/**
 * The JSON body of reward/rewardFb. id is empty for a new reward. taskTime is in minutes,
 * auditTime and taskSpace in hours, price in coins.
 */
public class RewardFbPost {
    private String id;
    public String title;
    private String content;
    public long price;
    public int number;
    /**
     * For example, taskTime 30 means thirty minutes, while auditTime 24 means one day.
     */
    public int taskTime;
    public int auditTime;
    private int taskSpace;
    /**
     * Takes the list that RewardAddPageModel exposes as caption when an existing reward is edited.
     */
    public List<RewardStepModel> steps;
    public List<RewardStepModel> verify;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTaskTime(int taskTime) {
        this.taskTime = taskTime;
    }

    public void setAuditTime(int auditTime) {
        this.auditTime = auditTime;
    }

    public void setTaskSpace(int taskSpace) {
        this.taskSpace = taskSpace;
    }

    public void setSteps(List<RewardStepModel> steps) {
        this.steps = steps;
    }

    public void setVerify(List<RewardStepModel> verify) {
        this.verify = verify;
    }
}
