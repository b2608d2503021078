/*
 * Public crop flag and two integers preset to 1, with no behavior.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class ImageChooseModel {
    public boolean crop = false;
    public int x = 1;
    public int y = 1;
}
