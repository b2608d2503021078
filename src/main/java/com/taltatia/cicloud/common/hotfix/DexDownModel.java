package com.taltatia.cicloud.common.hotfix;

/**
 * Plugin descriptor from android/getPingDex: the download address and the MD5 of the file.
 */
public class DexDownModel {
    private String md5;
    private String path;

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }
}
