/*
 * Converts between dp and pixels and reports screen and status bar sizes. The one-argument methods
 * read the system display metrics, and a height stored through setStatusBarHeight takes priority
 * over the system value.
 */
package com.taltatia.cicloud.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸转换与屏幕尺寸
 */
public class SizeUtil {

    /**
     * Zero until setStatusBarHeight is called. It is static, so every caller shares it.
     */
    private static int statusBarHeight;

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 启动页测量到的状态栏高度；未测量（或为 0）时读取系统 status_bar_height
     */
    public static int getStatusBarHeight() {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        // Last fallback when the dimen is missing; at density 3 this is 72 + 0.5, cut to 72 px.
        return dp2px(24);
    }

    public static void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }
}
