/*
 * Public-field pair of a type string and a url string.
 */
package com.taltatia.cicloud.variety.model.other;

public class JumpActModel {
    public String type;
    public String url;
}
