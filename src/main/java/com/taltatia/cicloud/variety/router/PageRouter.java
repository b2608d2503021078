/*
 * Starts app screens from a Context. It picks the first screen from the login state, can replace
 * the whole task or bring an existing activity forward, and logs out to the login screen. It also
 * opens URLs either in an in-app web activity or through any app that handles the URL's scheme.
 */
package com.taltatia.cicloud.variety.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.ui.account.LoginActivity;
import com.taltatia.cicloud.ui.home.HomeActivity;
import com.taltatia.cicloud.ui.web.AppWebActivity;
import com.taltatia.cicloud.ui.web.BrowseWebActivity;

public class PageRouter {

    public static PageRouter newInstance(){
        return new PageRouter();
    }

    ///
    ///启动 APP 页面
    public void startAppMain(Context cxt) {
        if(AppUser.isLogin()) {
            startTopActivity(HomeActivity.class,cxt);
        }else {
            startTopActivity(LoginActivity.class,cxt);
        }
    }

    ///
    /// 跳入一个新Activity
    public void startTopActivity(Class<? extends Activity> cls, Context cxt){
        // A null context falls back to MyUtil.getContext(); a non-Activity context works here
        // because NEW_TASK is set.
        if(cxt==null)cxt= MyUtil.getContext();
        Intent intent = new Intent(cxt,cls);
        // CLEAR_TASK works only together with NEW_TASK; the pair leaves cls as the only activity
        // in its task, so Back cannot return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        cxt.startActivity(intent);
    }

    public void startReLoadActivity(Class<? extends Activity> cls, Context cxt){
        if(cxt==null)cxt=MyUtil.getContext();
        Intent intent = new Intent(cxt,cls);
        // If an instance of cls already exists in the task, it is moved to the front instead of a
        // new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A context that is no activity (the fallback) can start one only in a new task.
        if(!(cxt instanceof Activity))intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    /// 跳转 到登陆
    public void toLogin(Context cxt) {
        //退出登陆
       AppUser.loginOut();
       startTopActivity(LoginActivity.class,cxt);
    }

    ///
    /// 跳入任意浏览器
    ///
    public boolean toWebUrl(String url,Context cxt){
        // For an empty URL, a URL with no scheme, or the file scheme, nothing is started and false
        // is returned.
        if(TextUtils.isEmpty(url))return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if(TextUtils.isEmpty(scheme))return false;
        if(scheme.equals("file"))return false;
        String host = uri.getHost();
        boolean net = (scheme.equals("http") || scheme.equals("https"));
        if(!net){
            try {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                it.addCategory(Intent.CATEGORY_BROWSABLE);
                // With no component set, the system picks an app that handles the URI; if none
                // does, the thrown exception yields false.
                it.setComponent(null);
                cxt.startActivity(it);
                return true;
            }catch (Exception ignore){
                return false;
            }
        }
        //使用内置浏览器
        Class<? extends Activity> clazz = BrowseWebActivity.class;
        //内置APP
        String apidomain = Uri.parse(AppConfig.getWebHost()).getHost();
        //本地APP
        if(apidomain.equals(host)){
            clazz = AppWebActivity.class;
        }
        // A URL whose host matches the host of AppConfig.getWebHost() opens in AppWebActivity, and
        // any other http or https URL opens in BrowseWebActivity; no NEW_TASK flag is added here.
        Intent toPage = new Intent(cxt,clazz);
        toPage.putExtra(RouterCode.href,url);
        cxt.startActivity(toPage);
        return true;
    }
}
