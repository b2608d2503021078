/*
 * Pairs a list of file strings with one dir; neither has a setter, so both may read null.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

import java.util.List;

public class UploadType {
    private List<String> files;
    private String dir;

    public List<String> getFiles() {
        return files;
    }

    public String getDir() {
        return dir;
    }
}
