/*
 * URL, body, method and content type strings that Http.request reads to build a call.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class RequestModel {
    public String url;
    public String data;
    public String method;
    public String contentType;
}
