/*
 * Read-only copy of one RewardTable row. turnTable copies id, title, content, time and href from
 * the row's getters.
 */
package com.taltatia.cicloud.variety.model.message;

import com.taltatia.cicloud.variety.database.RewardTable;

/**
 * One reward notice read from RewardTable. time is in seconds.
 */
public class RewardModel {
    private long id;
    private String title;
    private String content;
    private long time;
    private String href;

    /**
     * Returns null for a null table.
     */
    public static RewardModel turnTable(RewardTable table) {
        // A lookup that found no row passes straight through as null.
        if (table == null) return null;
        RewardModel model = new RewardModel();
        // Unlike CommonModel, there is no image field, so only these five values are carried.
        model.id = table.getId();
        model.title = table.getTitle();
        model.content = table.getContent();
        model.time = table.getTime();
        model.href = table.getHref();
        return model;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getHref() {
        return href;
    }
}
