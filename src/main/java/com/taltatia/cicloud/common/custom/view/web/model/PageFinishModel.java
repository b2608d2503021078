/*
 * Public fields grouping an API address, image base path and domain, page URL, token, user info
 * and URL parameters, with no logic.
 */
package com.taltatia.cicloud.common.custom.view.web.model;

import com.taltatia.cicloud.variety.model.user.UserInfo;

public class PageFinishModel {
    public String api;
    /**
     * 图片基本地址
     */
    public String baseDir;
    /**
     * 图片根域名
     */
    public String imgDomain;
    public String url;
    public String token;
    public UserInfo userInfo;
    public String urlParams;
}
