/*
 * Read-only copy of one CommonTable row. turnTable fills it by copying each value from the row's
 * getters.
 */
package com.taltatia.cicloud.variety.model.message;

import com.taltatia.cicloud.variety.database.CommonTable;

/**
 * One common message read from CommonTable. time is in seconds.
 */
public class CommonModel {
    private long id;
    private String title;
    private String content;
    private String img;
    private long time;
    private String href;

    /**
     * Returns null for a null table.
     */
    public static CommonModel turnTable(CommonTable table) {
        // CommonTable.getCommonModel relies on this to return null when no row is found.
        if (table == null) return null;
        CommonModel model = new CommonModel();
        // The row id can be passed back as lastId to CommonTable.getDataList to fetch the next,
        // older page.
        model.id = table.getId();
        model.title = table.getTitle();
        model.content = table.getContent();
        model.img = table.getImg();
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

    public String getImg() {
        return img;
    }

    public long getTime() {
        return time;
    }

    public String getHref() {
        return href;
    }
}
