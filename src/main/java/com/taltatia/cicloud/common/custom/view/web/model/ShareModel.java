package com.taltatia.cicloud.common.custom.view.web.model;

public class ShareModel {

    /**
     * title :
     * img :
     * desc :
     * src : 1
     * mime : video/mp4
     * type : 0
     */

    public String title;
    public String img;
    public String url;
    public String desc;
    public int type;
    public String src;
    public String mime;

}
