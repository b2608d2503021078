/*
 * Public id, method name and parameter string, with no behavior.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class ResultJsModel {
    public long id;
    public String method;
    public String params;
}
