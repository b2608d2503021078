/*
 * Persists app state in private SharedPreferences files: the token and user info in "user", page
 * snapshots in "home" and "mypage", topic type ids in "toplist", ad timestamps in "appad", ad
 * source rotation in "advertise", and an install mark in "mark". Objects are stored as Gson JSON
 * strings and parsed back with Gson. Every write uses commit, so it is synchronous and complete
 * when the method returns. Readers return null or a fixed default when a key is absent.
 */
package com.taltatia.cicloud.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.utils.DateUtil;
import com.taltatia.cicloud.common.utils.Md5Util;
import com.taltatia.cicloud.variety.model.advertise.SourceModel;
import com.taltatia.cicloud.variety.model.index.HomeModel;
import com.taltatia.cicloud.variety.model.index.MyPageModel;
import com.taltatia.cicloud.variety.model.other.HomeFindModel;
import com.taltatia.cicloud.variety.model.user.UserInfo;

import java.util.List;
import java.util.UUID;

public class AppCache {
    /**
     * Depends on MyApplication.getMyApplication() already being set, which attachBaseContext does.
     * MODE_PRIVATE limits the files to this app.
     */
    public static SharedPreferences getShared(String name) {
        return MyApplication.getMyApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    //用户缓存的信息存储两份  一份存在内存中供键实时时取用  一份存在磁盘供下次启动时本地数据更新使用

    //现在users是作为存储在磁盘上的user
    public static void setUserInfo(UserInfo userInfo) {
        SharedPreferences preferences = getShared("user");
        SharedPreferences.Editor editor = preferences.edit();
        // A null userInfo is written as the JSON text "null", which the Gson parse in getUserInfo
        // turns back into null.
        editor.putString("user", new Gson().toJson(userInfo));
        editor.commit();
    }


    public static UserInfo getUserInfo() {
        SharedPreferences preferences = getShared("user");
        String user = preferences.getString("user", "");
        if (TextUtils.isEmpty(user)) {
            return null;
        }
        return new Gson().fromJson(user, UserInfo.class);
    }

    public static String getToken() {
        SharedPreferences preferences = getShared("user");
        // Defaults to the empty string, so AppUser.isLogin treats a missing token and an empty
        // token the same way.
        return preferences.getString("token", "");
    }

    public static void setToken(String token) {
        SharedPreferences preferences = getShared("user");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public static void loginOut() {
        SharedPreferences preferences = getShared("user");
        SharedPreferences.Editor editor = preferences.edit();
        // clear removes every key in "user", so the token and user info are deleted together.
        editor.clear();
        editor.commit();
    }

    public static void setAppMark() {
        SharedPreferences preferences = getShared("mark");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("mark", true);
        // A random UUID joined with the current milliseconds is passed through Md5Util.encode and
        // stored as "UID". Each call overwrites it with a fresh value.
        String uid = UUID.randomUUID().toString() + System.currentTimeMillis();
        editor.putString("UID", Md5Util.encode(uid));
        editor.commit();
    }

    public static boolean getAppMark() {
        SharedPreferences preferences = getShared("mark");
        return preferences.getBoolean("mark", false);
    }

    /**
     * 保存首页数据方便加速进入
     */
    public static void saveHomePage(HomeModel homePage) {
        if (homePage == null) return;

        SharedPreferences preferences = getShared("home");
        SharedPreferences.Editor editor = preferences.edit();

        // Copies only these six fields into a new HomeModel, so any other data on the passed model
        // is left out of the stored snapshot.
        HomeModel model = new HomeModel();
        model.lastCode = homePage.lastCode;
        model.banner = homePage.banner;
        model.hots = homePage.hots;
        model.tabs = homePage.tabs;
        model.notify = homePage.notify;
        model.topicTabModels = homePage.topicTabModels;
        editor.putString("home", new Gson().toJson(model));
        editor.commit();
    }

    /**
     * 缓存发现页面数据
     */
    public static void saveFindPage(List<HomeFindModel> findList) {
        if (findList == null) return;
        SharedPreferences preferences = getShared("home");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("homeFind", new Gson().toJson(findList));
        editor.commit();
    }

    public static HomeModel getHomePage() {
        SharedPreferences preferences = getShared("home");
        // A null default, like an empty stored string, makes the method return null instead of
        // handing Gson nothing to parse.
        String json = preferences.getString("home", null);
        if (TextUtils.isEmpty(json)) return null;
        return new Gson().fromJson(json, HomeModel.class);
    }

    public static List<HomeFindModel> getHomeFindPage() {
        SharedPreferences preferences = getShared("home");
        String json = preferences.getString("homeFind", null);
        if (TextUtils.isEmpty(json)) return null;
        // The TypeToken keeps the element type, so Gson builds HomeFindModel items rather than
        // generic maps.
        return new Gson().fromJson(json, new TypeToken<List<HomeFindModel>>() {
        }.getType());
    }

    public static void saveMyPage(MyPageModel myPage) {
        if (myPage == null) return;
        SharedPreferences preferences = getShared("mypage");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mypage", new Gson().toJson(myPage));
        editor.commit();
    }

    public static MyPageModel getMyPage() {
        SharedPreferences preferences = getShared("mypage");
        String json = preferences.getString("mypage", null);
        if (TextUtils.isEmpty(json)) return null;
        return new Gson().fromJson(json, MyPageModel.class);
    }

    public static void saveTopicTypes(int[] ids) {
        SharedPreferences.Editor editor = getShared("toplist").edit();
        // Null or empty input stores null, which SharedPreferences treats as removing the key, so
        // getTopicTypes then returns null.
        if (ids == null || ids.length == 0) editor.putString("toplist", null);
        else {
            Gson gson = new Gson();
            // Ids are boxed into Integer[] before Gson writes them, and getTopicTypes reverses
            // this by unboxing. For example, {3, 7} is stored as "[3,7]" and read back as {3, 7}.
            Integer[] types = new Integer[ids.length];
            int i = 0;
            while (i < ids.length) {
                types[i] = ids[i];
                ++i;
            }
            editor.putString("toplist", gson.toJson(types));
        }
        editor.commit();
    }

    public static int[] getTopicTypes() {
        SharedPreferences preferences = getShared("toplist");
        String types = preferences.getString("toplist", null);
        if (TextUtils.isEmpty(types)) {
            return null;
        } else {
            Integer[] integers = new Gson().fromJson(types, new TypeToken<Integer[]>() {
            }.getType());
            if (integers == null) return null;

            int[] result = new int[integers.length];
            int i = 0;
            while (i < integers.length) {
                result[i] = integers[i];
                ++i;
            }
            return result;

        }


    }

    /**
     * 标记是的开屏广告
     */
    public static void setAdOpenTime() {
        SharedPreferences.Editor editor = getShared("appad").edit();
        // Stores wall-clock milliseconds. getAdOpenTime returns 0 if this was never called.
        editor.putLong("openTime", System.currentTimeMillis());
        editor.commit();
    }

    public static long getAdOpenTime() {
        SharedPreferences preferences = getShared("appad");
        return preferences.getLong("openTime", 0);

    }

    //标记上次主题加载的广告
    public static void setAdTopicVideo() {
        SharedPreferences.Editor editor = getShared("appad").edit();
        editor.putLong("topicVideoTime", System.currentTimeMillis());
        editor.commit();
    }

    public static boolean getAdTopicVideo() {
        SharedPreferences preferences = getShared("appad");
        long time = preferences.getLong("topicVideoTime", 0);
        // Returns true when the stored time is not earlier than DateUtil.getZeroTime(). A time
        // never set reads as 0, so it passes only if getZeroTime() returns 0 or less.
        if (DateUtil.getZeroTime() <= time) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 存储广告上次请求的类型 以问资源是否可用  0 本地 1网络
     *
     * @param sourceFrom 资源标识
     * @param type       类型  0 本地 1网络 num 本地或网络请求的次数
     */
    public static void setAdSource(String sourceFrom, int type) {
        SharedPreferences preferences = getShared("advertise");
        SharedPreferences.Editor editor = preferences.edit();
        // The "num" key counts calls since the last switch for this sourceFrom. Trace from a fresh
        // state: the first call finds 0, stores type as given and saves 1. The second finds 1 and
        // saves 2. The third finds 2, stores the opposite type (0 becomes 1, anything else becomes
        // 0) and resets the count to 0.
        int cacheNum = preferences.getInt(sourceFrom + "num", 0);
        if (cacheNum >= 2) {
            editor.putInt(sourceFrom, type == 0 ? 1 : 0);
            editor.putInt(sourceFrom + "num", 0);
        } else {
            editor.putInt(sourceFrom, type);
            // The pre-increment makes the stored count one more than the value read.
            editor.putInt(sourceFrom + "num", ++cacheNum);
        }
        editor.commit();
    }

    /**
     * 获取广告资源标识
     */
    public static SourceModel getAdSource(String sourceFrom) {
        SharedPreferences preferences = getShared("advertise");
        // For a source never recorded, type defaults to 1 and num to 0.
        int type = preferences.getInt(sourceFrom, 1);
        int num = preferences.getInt(sourceFrom + "num", 0);
        SourceModel model = new SourceModel();
        model.name = sourceFrom;
        model.type = type;
        model.num = num;
        return model;
    }
}
