/*
 * Public title, integer type and cancel flag, which defaults to false.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class LoadingModel {
    public String title;
    public int type;
    public boolean cancel=false;
}
