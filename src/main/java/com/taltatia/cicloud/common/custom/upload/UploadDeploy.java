package com.taltatia.cicloud.common.custom.upload;

import android.text.TextUtils;

public class UploadDeploy {

    /**
     * File name of a local path or url: the last path segment, without query or fragment.
     */
    public static String getName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        end = name.indexOf('#');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
