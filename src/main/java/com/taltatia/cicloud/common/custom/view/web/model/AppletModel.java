/*
 * Read-only holder apart from href: name, aliasName, md5 and uploadPath have getters only, so
 * nothing in this class assigns them.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

/**
 * Mini-program package description from android/getAppletDetail.
 */
public class AppletModel {
    private String name;
    private String aliasName;
    private String md5;
    private String uploadPath;
    private String href;

    public String getName() {
        return name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getMd5() {
        return md5;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getHref() {
        return href;
    }

    /**
     * href is the one field a caller can replace after the object exists.
     */
    public void setHref(String href) {
        this.href = href;
    }
}
