/*
 * Single public title string, with no behavior.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class ToastModel {
    public String title;
}
