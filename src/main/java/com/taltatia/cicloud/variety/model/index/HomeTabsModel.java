package com.taltatia.cicloud.variety.model.index;

/**
 * A home or "my" page entry: img is a full image url, href a link for RouteLink.
 */
public class HomeTabsModel {
    public String img;
    public String href;
    private String name;

    public String getName() {
        return name;
    }
}
