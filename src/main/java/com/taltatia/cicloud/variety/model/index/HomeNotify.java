package com.taltatia.cicloud.variety.model.index;

/**
 * The home page notice line and its link.
 */
public class HomeNotify {
    public String title;
    public String href;
}
