/*
 * Opens a URL with an ACTION_VIEW intent in the browsable category. An empty or null URL does
 * nothing, and any failure to launch ends in a toast instead of an exception.
 */
package com.taltatia.cicloud.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;

public class URLUtil {

    /**
     * 用系统浏览器打开链接
     */
    public static void startBrower(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.toast("没有可用的浏览器");
        }
    }
}
