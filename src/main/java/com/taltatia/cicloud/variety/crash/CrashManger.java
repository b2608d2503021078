/*
 * Reports crashes to the server. init keeps the Application, reruns the main looper inside a catch
 * loop, and installs a default handler for throwables that nothing else catches. Both paths turn
 * the throwable into stack-trace text for upError. upError adds device, user, last-screen and
 * app-version details to a CrashModel and submits it through HttpApi.wrongReception. It reads the
 * stored Application, so init must run first.
 */
package com.taltatia.cicloud.variety.crash;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.cache.ActivityCache;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.utils.StringUtils;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.other.CrashModel;
import com.taltatia.cicloud.variety.model.user.UserInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashManger {

    /**
     * Null until init runs; upError reads it without a check.
     */
    private static Application app;

    public static void init(Application ap) {
        app = ap;

        Handler handler = new Handler(ap.getMainLooper());
        // Runs a nested Looper.loop on the main thread. When a message throws, the catch logs and
        // reports it and the while loop restarts the looper, so the main thread keeps handling
        // messages instead of ending.
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();//主线程异常会从这里进入循环
                    } catch (Throwable e) {
                        Log.e("wzpdd", "错误:" + e.getMessage());
                        upError(getStackTraceText(e));
                    }
                }
            }
        });

        //当系统发生未捕获异常，会回调这个方法
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Handles throwables that escape all other catching on any thread. It logs and reports
            // them and does not pass them on to a previous handler.
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("wzpdd", "错误:" + ex.getMessage());
                upError(getStackTraceText(ex));
            }
        });
    }

    /**
     * Prints the full trace, causes included, into a StringWriter. If that fails it returns an
     * empty string, which upError treats as nothing to report.
     */
    public static String getStackTraceText(Throwable throwable) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            printWriter.close();
            return writer.toString();
        } catch (Exception ex) {
        }
        return "";
    }


    //上传崩溃
    public static void upError(String error) {
        if (TextUtils.isEmpty(error)) return;
        String phoneModel = Build.MODEL;//手机型号
        String cpu = StringUtils.join(Build.SUPPORTED_ABIS, ",");//cpu
        String manufacturer = Build.MANUFACTURER;//制造厂商
        String adrEdition = Build.VERSION.RELEASE;//安卓版本
        String appEdition = null;//app版本
        StringBuilder errDesc = new StringBuilder();
        UserInfo info = AppUser.getUserInfo();
        if (info != null) {//有账号
            errDesc.append("账号:" + info.getInvite() + "用户号:" + info.getFaceId() + "\n");
        }
        Activity activity = ActivityCache.getLastActivity();
        if (activity != null) {
            errDesc.append("最后一个界面:" + activity.getClass().getName() + "\n");
        }
        // Application.getProcessName exists only from API 28, so older devices leave this part
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            errDesc.append("当前线程:" + Application.getProcessName());
        }
        //获取包信息
        PackageManager pm = app.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
            // API 28 and above read the long version code, older releases the int versionCode. If
            // the lookup fails, appEdition is sent as null.
            appEdition = String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CrashModel model = new CrashModel();
        model.setMsg(error);
        model.setAdrEdition(adrEdition);//安卓版本
        model.setAppEdition(appEdition);//app版本
        model.setManufacturer(manufacturer);//制造厂商
        model.setPhoneModel(phoneModel);//手机型号
        model.setCpu(cpu);//cpu
        model.setErrDesc(errDesc.toString());//错误描述
        HttpApi.wrongReception(model);//提交
    }

    public static void upError(Throwable e) {
        // With the AppConfig flag off, the trace is only printed locally and nothing is uploaded.
        if (AppConfig.isIsCrash()) {
            upError(getStackTraceText(e));
        } else {
            e.printStackTrace();
        }

    }
}
