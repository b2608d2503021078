/*
 * Bean of topic page state holding counters, a name, a time value and a nested TopicObjModel.
 * Every field has a getter and a setter except earn.
 */
package com.taltatia.cicloud.variety.model.topic;

public class TopicPageModel {
    private long coin;
    private int vigor;
    //本次奖励
    private long earn;
    private long time;
    private String name;

    //激励体力
    private int altVigor;

    private TopicObjModel topic;

    /**
     * earn has no setter and nothing in this class writes it, so it stays 0 unless it is set
     * through reflection.
     */
    public long getEarn() {
        return earn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAltVigor() {
        return altVigor;
    }

    public void setAltVigor(int altVigor) {
        this.altVigor = altVigor;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public TopicObjModel getTopic() {
        return topic;
    }

    public void setTopic(TopicObjModel topic) {
        this.topic = topic;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getVigor() {
        return vigor;
    }

    public void setVigor(int vigor) {
        this.vigor = vigor;
    }
}
