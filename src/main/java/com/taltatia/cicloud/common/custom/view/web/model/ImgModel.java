/*
 * Public fields only: an image string, its kind flag and a boolean.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

/**
 * 获取拍照或相册图片的base64
 */
public class ImgModel {
    public String base64;
    public int type;//1base64.2.路径
    public boolean handle;
}
