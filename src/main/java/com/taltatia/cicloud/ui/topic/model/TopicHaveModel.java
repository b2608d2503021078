package com.taltatia.cicloud.ui.topic.model;

/**
 * Answer state of the topic on screen: answer turns true once it has been answered.
 */
public class TopicHaveModel {
    private long id;
    private long coin;
    private boolean answer;

    public void setId(long id) {
        this.id = id;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }
}
