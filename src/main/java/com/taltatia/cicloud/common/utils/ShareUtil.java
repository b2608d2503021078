/*
 * Sends content to other apps through the system share sheet, copies text to the clipboard and
 * opens WeChat's scanner. Each share method builds an ACTION_SEND intent and passes it to
 * startChooser, which wraps it in a chooser and reports whether starting it threw.
 * shareSystemImage and shareText ignore that result, while sharePic returns it. Stream shares add
 * FLAG_GRANT_READ_URI_PERMISSION so the receiving app may read the URI.
 */
package com.taltatia.cicloud.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.UriUtils;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;

import java.io.File;

/**
 * 系统分享、剪贴板、微信扫一扫
 */
public class ShareUtil {

    /**
     * 分享相册中的图片
     */
    public static void shareSystemImage(Uri uri, Context context) {
        if (uri == null || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    /**
     * 用 mime 类型分享本地文件，成功发起分享返回 true
     */
    public static boolean sharePic(Context context, File file, String mime) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        try {
            // UriUtils turns the file into a URI another app can read. A null result or an
            // exception yields false.
            Uri uri = UriUtils.file2Uri(file);
            if (uri == null) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(TextUtils.isEmpty(mime) ? "*/*" : mime);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return startChooser(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copy(String text) {
        // Uses MyUtil's context, so no caller context is needed. Null text is copied as an empty
        // string.
        ClipboardManager cm = (ClipboardManager) MyUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    public static void shareText(Context context, String text) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent);
    }

    /**
     * 打开微信扫一扫
     */
    public static void toWechatScan(Context context) {
        try {
            Intent intent = new Intent();
            // Targets WeChat's launcher activity by explicit component, with the scanner extra. If
            // it cannot be started, the exception becomes a prompt to install WeChat.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.toast("请先安装微信");
        }
    }

    private static boolean startChooser(Context context, Intent intent) {
        try {
            Intent chooser = Intent.createChooser(intent, "分享到");
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
