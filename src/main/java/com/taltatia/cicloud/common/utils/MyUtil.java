package com.taltatia.cicloud.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.UriUtils;
import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.config.AppConfig;

import java.io.File;

/**
 * 全局工具：上下文、日志、缓存目录、安装应用等
 */
public class MyUtil {

    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    /**
     * Application 上下文；init 之前退回到 MyApplication（attachBaseContext 时已赋值）
     */
    public static Context getContext() {
        if (context == null) {
            MyApplication application = MyApplication.getMyApplication();
            if (application != null) {
                return application;
            }
        }
        return context;
    }

    public static void log(String tag, String msg) {
        if (AppConfig.isIsLog()) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }

    /**
     * 缓存下的子目录，不存在时创建；优先外部缓存，不可用时用内部缓存
     */
    public static File getCacheDir(String sub) {
        Context cxt = getContext();
        File root = cxt.getExternalCacheDir();
        if (root == null) {
            root = cxt.getCacheDir();
        }
        File dir = new File(root, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 系统默认 UA 加上应用标识
     */
    public static String getUserAgent() {
        String ua = null;
        try {
            ua = WebSettings.getDefaultUserAgent(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent", "");
        }
        return ua + " cyyz/" + AppConfig.versionCode;
    }

    /**
     * 安装 apk；Android 8.0 以上未允许安装未知应用时先打开授权页
     */
    public static void installApk(Context cxt, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && !cxt.getPackageManager().canRequestPackageInstalls()) {
                Intent setting = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + cxt.getPackageName()));
                setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cxt.startActivity(setting);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(UriUtils.file2Uri(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cxt.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 打开应用市场的详情页；marketPkg 为空时由系统选择市场
     */
    public static void launchAppDetail(Context cxt, String appPkg, String marketPkg) {
        if (TextUtils.isEmpty(appPkg)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
