package com.taltatia.cicloud.variety.model.other;

import java.util.List;

/**
 * A titled group of the find page.
 */
public class HomeFindModel {
    private String title;
    private List<HomeFindChildModel> tabs;

    public String getTitle() {
        return title;
    }

    public List<HomeFindChildModel> getTabs() {
        return tabs;
    }
}
