package com.taltatia.cicloud.variety.model.index;

import java.util.List;

/**
 * The "my" page. vip is the expiry in seconds; menus are rebuilt only when version grows.
 */
public class MyPageModel {
    public long vip;
    public long coin;
    public int version;
    private String avatar;
    private String nickname;
    private long earn;
    private List<HomeTabsModel> menus;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getCoin() {
        return coin;
    }

    public long getEarn() {
        return earn;
    }

    public List<HomeTabsModel> getMenus() {
        return menus;
    }
}
