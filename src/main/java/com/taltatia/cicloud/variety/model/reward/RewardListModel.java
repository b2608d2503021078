package com.taltatia.cicloud.variety.model.reward;

/**
 * A reward task in a list. vip is the publisher's vip expiry in seconds, complete the pass rate
 * scaled by 100 (9550 is 95.5%), price in coins.
 */
public class RewardListModel {
    public String id;
    private String avatar;
    private String title;
    private long vip;
    private int complete;
    private int finishNum;
    private int surplus;
    private long price;

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public long getVip() {
        return vip;
    }

    public int getComplete() {
        return complete;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public int getSurplus() {
        return surplus;
    }

    public long getPrice() {
        return price;
    }
}
