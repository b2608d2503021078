package com.taltatia.cicloud.variety.model.topic;

import java.util.List;

/**
 * A quiz topic. answer is the bit mask of the right options (bit 0 is A); answerType 1 allows
 * several options; level 2 is medium and 3 hard; percentage is the right-answer rate scaled by
 * 100. uid, avatar and nickname are the author's.
 */
public class TopicObjModel {
    private long id;
    private long uid;
    private String postToken;
    private String title;
    private String img;
    private String shareUrl;
    private List<TopicOption> options;
    private int answer;
    private int answerType;
    private int level;
    private int peoples;
    private int percentage;
    private String parse;
    private String avatar;
    private String nickname;

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getPostToken() {
        return postToken;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<TopicOption> getOptions() {
        return options;
    }

    public int getAnswer() {
        return answer;
    }

    public int getAnswerType() {
        return answerType;
    }

    public int getLevel() {
        return level;
    }

    public int getPeoples() {
        return peoples;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getParse() {
        return parse;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
