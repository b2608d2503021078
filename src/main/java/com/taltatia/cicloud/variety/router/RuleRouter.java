/*
 * Each constant opens a rules text page in BrowseWebActivity. toActivity builds
 * AppConfig.getApiDomain() + "common/textRules?name=" + name and passes it as the href extra, so
 * privacy, for example, sends name=datihuayin.
 */
package com.taltatia.cicloud.variety.router;

import android.app.Activity;
import android.content.Intent;

import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.ui.web.BrowseWebActivity;

public enum RuleRouter {
    service("datiyonhu","用户协议"),
    privacy("datihuayin","隐私协议"),
    rewfbrule("rewfbrule","发布规则"),
    yuanbao("yuanbao","元宝规则");

    private String name;
    private String hint;

    RuleRouter(String name, String hint){
        this.name = name;
        this.hint = hint;
    }



    public void toActivity(Activity activity){
        String url = AppConfig.getApiDomain() + "common/textRules?name=" + name;
        Intent toPage = new Intent(activity, BrowseWebActivity.class);
        toPage.putExtra(RouterCode.href,url);
        activity.startActivity(toPage);
    }
}
