/*
 * Static app-wide configuration, read without any instance. It holds build flags, service domains
 * and storage settings, and turns stored image references into strings that can be loaded. Several
 * domains can be overridden through JVM system properties and otherwise fall back to built-in
 * defaults. getImagePath relies on getImageDomain and, for resource paths, on MyApplication
 * already being available.
 */
package com.taltatia.cicloud.common.config;

import android.net.Uri;
import android.text.TextUtils;

import com.taltatia.cicloud.common.app.MyApplication;

import java.io.File;

public class AppConfig {
    private static boolean IS_RELEASE = true;//发布版本

    private static boolean IS_LOG = false;
    private static boolean IS_DEBUG = false;
    private static boolean IS_CRASH = true;
    /**
     * System properties are read once, when the class loads. Setting a property later has no
     * effect on the cached value.
     */
    private static volatile String API_DOMAIN = System.getProperty("cicloud.apiDomain", "http://api.example/");
    private static volatile String OSS_TOKEN_API = "common/getOSSToken";
    private static volatile String IMAGE_DOMAIN = System.getProperty("cicloud.imageDomain", "http://images.example/");
    private static volatile String WEB_HOST = System.getProperty("cicloud.webHost", "http://api.example/appweb/");
    private static volatile String SOCKET_DOMAIN = System.getProperty("cicloud.socketDomain", "http://socket.example:8088/");
    /**
     * Has the same system-property override as the domains above, but is not volatile.
     */
    private static String endpoint = System.getProperty("cicloud.ossEndpoint", "https://oss-cn-shenzhen.aliyuncs.com");
    private static String bucketName = "YOUR_BUCKET_NAME";

    /**
     * Public and mutable, so any caller can change it directly instead of through a getter.
     */
    public static long versionCode = 15L;


    public static String getEndpoint() {
        return endpoint;
    }

    public static String getBucketName() {
        return bucketName;
    }

    public static boolean isIsRelease() {
        return IS_RELEASE;
    }

    public static boolean isIsCrash() {
        return IS_CRASH;
    }

    public static boolean isIsDebug() {
        return IS_DEBUG;
    }

    public static boolean isIsLog() {
        return IS_LOG;
    }

    public static String getApiDomain() {
        return API_DOMAIN;
    }

    public static String getWebHost() {
        return WEB_HOST;
    }

    public static String getImageDomain() {
        return IMAGE_DOMAIN;
    }

    public static String getOssTokenApi() {
        return OSS_TOKEN_API;
    }

    public static String getSocketDomain() {
        return SOCKET_DOMAIN;
    }

    // Resolves a remote URL, an app resource path, a local file or a path relative to the image domain
    public static String getImagePath(String image) {
        String path;
        // TextUtils.isEmpty is true for both null and "", so either input yields an empty path.
        if (TextUtils.isEmpty(image)) {
            path = "";
        } else {
            image = image.trim();
            if (image.startsWith("file:/") || image.startsWith("http://") || image.startsWith("https://")) {
                path = image;
            } else if (image.startsWith("/drawable/") || image.startsWith("/mipmap/")) {
                Uri uri = Uri.parse("android.resource://" + MyApplication.getMyApplication().getPackageName() + image);
                if (uri != null) {
                    path = uri.toString();
                } else {
                    File file = new File(image);
                    if (file.exists() && file.isFile()) {
                        path = image;
                    } else {
                        path = getImageDomain() + image;
                    }
                }
            } else {
                File file = new File(image);
                if (file.exists() && file.isFile()) {
                    path = image;
                } else {
                    path = getImageDomain() + image;
                }
            }
        }
        return path;
    }
}
