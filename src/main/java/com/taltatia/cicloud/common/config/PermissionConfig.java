/*
 * Groups Android permission names by the screen or flow that requests them: splash, home, game and
 * login. Each getter builds a new array on every call, so a caller can change its copy without
 * affecting other callers.
 */
package com.taltatia.cicloud.common.config;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionConfig {
    /**
     * Storage read and write, requested together at splash.
     */
    public static String[] getSplashPer() {
        return new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    }

    /**
     * Coarse and fine location, for the home screen.
     */
    public static String[] getHomePer() {
        return new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
    }

    public static String[] getGamePer() {
        return new String[]{READ_PHONE_STATE};
    }

    /**
     * SMS read and receive, grouped for the login flow.
     */
    public static String[] getLoginPer() {
        return new String[]{READ_SMS, RECEIVE_SMS};
    }
}
