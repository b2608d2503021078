/*
 * Single public integer field whose default is 20.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class VideoChooseModel {
    public int maxTime=20;
}
