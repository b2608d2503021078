/*
 * Public URL string and integer launch type, with no behavior.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

public class RouteModel {

    public String url;
    public int launchType;

}
