/*
 * Public origin and path strings, with no behavior.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class UploadModel {

    public String origin;
    public String path;

}
