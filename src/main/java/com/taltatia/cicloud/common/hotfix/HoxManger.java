/*
 * Installs a downloaded patch APK as the class loader that the app's own loader consults first.
 * init returns quietly when the patch folder is missing. It first promotes a complete download
 * into hox, then requires both hox/dexjava.apk and hox/md5.txt. It builds an ApkClassloader over
 * the APK whose parent is the app loader's former parent, then rewrites the app loader's private
 * parent field to point at it. Classes already loaded before this keep their old definitions, and
 * any error is only logged.
 */
package com.taltatia.cicloud.common.hotfix;

import android.app.Application;
import android.util.Log;

import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;

public class HoxManger {

    public static String hoxPath = "dexjava.apk";

    public static ApkClassloader apkClassloader;

    public static void init(Application application) {
        ClassLoader classLoader = application.getClassLoader();
        try {
            File plugin_hox = new File(application.getFilesDir(), "plugin_hox");
            if (!plugin_hox.exists()) {
                return;
            }
            File download = new File(plugin_hox, "download");
            File hox = new File(plugin_hox, "hox");
            File md5Download = new File(download, "md5.txt");
            File apkDownload = new File(download, "dexjava.apk");
            // A download counts only when both files exist, which DexDown ensures by writing
            // md5.txt after verification; the cache folder is then deleted.
            if (md5Download.exists() && apkDownload.exists()) {
                FileUtils.copyFolder(download.getAbsolutePath(), hox.getAbsolutePath());
                FileUtils.DeleteFile(download, null);//删除缓存文件
            }
            File destApk = new File(hox, hoxPath);
            File md5 = new File(hox, "md5.txt");//只有md5文件才算完整的,apk必须存在
            if (!destApk.exists()) {
                return;
            }
            if (!md5.exists()) {
                return;
            }

            ClassLoader classParent = classLoader.getParent();
            Field parent = ClassLoader.class.getDeclaredField("parent");
            parent.setAccessible(true);
            apkClassloader = new ApkClassloader(destApk.getAbsolutePath(), new File(application.getFilesDir(), "opt").getAbsolutePath(), null, classParent);
            // After this, the app loader's parent-first delegation reaches the patch APK before
            // the app's own dex.
            parent.set(classLoader, apkClassloader);
        } catch (Exception e) {
            Log.e("wzpdd", "HoxManger" + e.getMessage());
        }
    }

    /**
     * Creates a loader over filesDir/dexjava.apk with the app loader as its parent, only when init
     * did not already create one; it is stored but not installed into the delegation chain.
     */
    public static void replaceClassLoader(Application application){
        if(apkClassloader==null) {//插件加载
            File file = new File(MyApplication.getMyApplication().getFilesDir(), HoxManger.hoxPath);
            apkClassloader = new ApkClassloader(file.getAbsolutePath(), new File(MyApplication.getMyApplication().getFilesDir(), "opt").getAbsolutePath(), null, application.getClassLoader());
        }
    }
}
