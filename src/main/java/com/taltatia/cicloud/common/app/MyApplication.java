/*
 * Application entry point that sets up the shared singletons. attachBaseContext publishes the
 * instance and builds the AppUser before onCreate runs. onCreate runs the full appInit only in the
 * main process, identified by its name matching the package name. On Android 9 and later each
 * process gets its own WebView data directory suffix, because WebView data directories cannot be
 * shared between processes. OpenCV loads on a background thread, and opencvInit records the
 * result.
 */
package com.taltatia.cicloud.common.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.blankj.utilcode.util.Utils;
import com.taltatia.cicloud.common.communication.CommunManger;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.cpp.NativeLib;
import com.taltatia.cicloud.common.hotfix.HoxManger;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.common.utils.ProcessUtil;
import com.taltatia.cicloud.variety.crash.CrashManger;

import io.reactivex.plugins.RxJavaPlugins;

import org.opencv.android.OpenCVLoader;

public class MyApplication extends Application {
    private static volatile MyApplication myApplication;
    private String TAG = "wzpdd";
    private AppUser appUser;//存储在application的用户信息
    public boolean opencvInit = false;

    @Override
    public void onCreate() {
        super.onCreate();

        String packageName = getPackageName();
        // When ProcessUtil returns an empty name, the API 28 getProcessName is the fallback. The
        // suffix uses a fixed name if both are empty.
        String processName = ProcessUtil.getCurrentProcessName(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//为android9.0适配 webView多进程目录设置
            if (TextUtils.isEmpty(processName)) {
                processName = getProcessName();
            }
            WebView.setDataDirectorySuffix(TextUtils.isEmpty(processName) ? "cyyzweb" : processName);
        }
        if (packageName.equals(processName)) {//主进程
            appInit();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come before new AppUser(), whose field initialisers read AppCache, which in turn
        // reaches SharedPreferences through getMyApplication(). The base context attached just
        // above is what those preferences need.
        myApplication = this;
        appUser = new AppUser();
        if (AppConfig.isIsCrash())
            CrashManger.init(this);
        HoxManger.init(this);
    }

    //所有需要提前初始化的
    public void appInit() {
        Utils.init(this);
        MyUtil.init(this);
        NativeLib.getSign();
        // Because this happens only in the main process, ActivityCache is filled only there.
        registerActivityLifecycleCallbacks(MyActivityLifeCallbacks.getActivityLifeCallbacks());
        // Errors that RxJava cannot deliver to a subscriber are printed here instead of going to
        // RxJava's default handling.
        RxJavaPlugins.setErrorHandler(throwable -> throwable.printStackTrace());
        new CommunManger().init();
        new Thread() {
            @Override
            public void run() {
                initOpencv();
            }
        }.start();
    }


    /**
     * Returns at once after a success. A failed load leaves opencvInit false, so the next call
     * tries again. The flag is a plain field written from the background thread started in
     * appInit.
     */
    public boolean initOpencv() {
        if (opencvInit) {
            return true;
        }
        opencvInit = OpenCVLoader.initDebug();
        if (opencvInit) {
            MyUtil.log("wzpdd", "opencv初始化成功");
        } else {
            MyUtil.log("wzpdd", "opencv初始化识别");
        }
        return opencvInit;
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    /**
     * Builds an AppUser lazily if none exists yet, so callers in AppUser never receive null from
     * here.
     */
    public AppUser getAppUser() {
        if (appUser == null) {
            appUser = new AppUser();
        }
        return appUser;
    }
}
