/*
 * Keeps the login token and user info in memory on the one AppUser that MyApplication holds, and
 * copies every change to AppCache so the values survive a restart. The fields load from AppCache
 * when the instance is built. The static setters write both copies. isLogin counts the user as
 * logged in only when a non-empty token and user info are both present.
 */
package com.taltatia.cicloud.common.app;

import android.text.TextUtils;

import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.variety.model.user.UserInfo;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;

public class AppUser {
    /**
     * Values come from the "user" preferences file, where a missing token reads as the empty
     * string rather than null.
     */
    private String token = AppCache.getToken();
    private UserInfo userInfo = AppCache.getUserInfo();

    public static String getToken() {
        return MyApplication.getMyApplication().getAppUser().token;
    }

    public static UserInfo getUserInfo() {
        return MyApplication.getMyApplication().getAppUser().userInfo;
    }

    /**
     * Memory is updated first and then the same values are persisted, so readers in this process
     * see them immediately.
     */
    public static void loginSuccess(UserLoginModel data) {
        AppUser user = MyApplication.getMyApplication().getAppUser();
        user.token = data.getToken();
        user.userInfo = data.getUserInfo();
        AppCache.setToken(user.token);
        AppCache.setUserInfo(user.userInfo);
    }

    public static void setToken(String token) {
        MyApplication.getMyApplication().getAppUser().token = token;
        AppCache.setToken(token);
    }

    public static void setUserInfo(UserInfo userInfo) {
        MyApplication.getMyApplication().getAppUser().userInfo = userInfo;
        AppCache.setUserInfo(userInfo);
    }

    public static boolean isLogin() {
        AppUser user = MyApplication.getMyApplication().getAppUser();
        if (user == null) return false;
        return !TextUtils.isEmpty(user.token) && user.userInfo != null;
    }


    /**
     * Clears memory and wipes the whole "user" preferences file, so neither value comes back after
     * a restart.
     */
    public static void loginOut() {
        AppUser user = MyApplication.getMyApplication().getAppUser();
        user.token = null;
        user.userInfo = null;
        AppCache.loginOut();
    }
}
