/*
 * Holds the logged-in user's profile; invite and faceId can only be read, id is a public field,
 * and avatar, nickname, phone and vip have setters for updating them in place.
 */
package com.taltatia.cicloud.variety.model.user;

/**
 * The logged-in user, kept as JSON in the "user" preferences. vip is the expiry in seconds.
 */
public class UserInfo {
    public long id;
    private String invite;//邀请码
    private String faceId;//用户号
    private String avatar;
    private String nickname;
    private String phone;
    /**
     * Seconds, not milliseconds, so compare it with System.currentTimeMillis() / 1000; for
     * example, 5000 ms becomes 5 s.
     */
    private long vip;

    public long getId() {
        return id;
    }

    public String getInvite() {
        return invite;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVip(long vip) {
        this.vip = vip;
    }
}
