/*
 * Values read by UpdateAppUtils. A versionCode above AppConfig.versionCode triggers the prompt,
 * and downloadUrl must be non-empty. force makes the dialog uncancelable and drops its cancel
 * button.
 */
package com.taltatia.cicloud.common.custom.update;

/**
 * Reply of common/upgrade: the newest Android version.
 */
public class DownloadApkInfo {
    private long versionCode;
    private String versionName;
    private String downloadUrl;
    private String content;
    private boolean force;

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public boolean isForce() {
        return force;
    }
}
