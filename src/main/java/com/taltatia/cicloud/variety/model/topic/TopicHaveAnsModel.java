package com.taltatia.cicloud.variety.model.topic;

/**
 * A topic already answered: solution is the user's option bit mask, result 1 when it was right,
 * coin the reward it earned.
 */
public class TopicHaveAnsModel {
    private TopicObjModel topic;
    private String name;
    private long coin;
    private int result;
    private int solution;

    public TopicObjModel getTopic() {
        return topic;
    }

    public String getName() {
        return name;
    }

    public long getCoin() {
        return coin;
    }

    public int getResult() {
        return result;
    }

    public int getSolution() {
        return solution;
    }
}
