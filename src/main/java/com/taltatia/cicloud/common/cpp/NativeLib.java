package com.taltatia.cicloud.common.cpp;

/**
 * The library loads when this class is first used. If it is missing, that first use fails with
 * UnsatisfiedLinkError.
 */
public class NativeLib {

    // Used to load the 'native-lib' library on application startup.
    static {
        System.loadLibrary("native-lib");
    }

    public static native String getSign();

    public static native String getAesKey();

    public static native String getAesIv();

    public static native String getWechatAppId();

    public static native String getTokenApp();
}
