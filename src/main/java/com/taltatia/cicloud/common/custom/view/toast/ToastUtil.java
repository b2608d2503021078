/*
 * Static helpers for short messages. showToast keeps one shared CustomToast, cancels the one on
 * screen and then shows the new text for LENGTH_LONG. toast() shows a plain system toast that is
 * not tracked. show() uses the custom toast up to Android Q and a Snackbar on the activity's decor
 * view on later versions. The Fragment overload forwards to show() through the fragment's
 * activity.
 */
package com.taltatia.cicloud.common.custom.view.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.MyApplication;

public class ToastUtil {
    /**
     * This is shared by both showToast overloads. The synchronized methods make cancel-and-replace
     * one step, and volatile makes the latest toast visible across threads.
     */
    protected static volatile Toast toast = null;

    public synchronized static void showToast(String msgStr) {
        showToast(MyApplication.getMyApplication(), msgStr);
    }

    /**
     * This skips the empty check and the shared toast, so it can overlap a CustomToast.
     */
    public static void toast(String msgStr) {
        Toast.makeText(MyApplication.getMyApplication(), msgStr, Toast.LENGTH_SHORT).show();
    }

    public synchronized static void showToast(Context context, String msgStr) {
        if (TextUtils.isEmpty(msgStr)) return;
        if (null != toast)
            toast.cancel();
        toast = new CustomToast(context);
        toast.setText(msgStr);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void snackToast(Activity activity, String content) {
        // The 3000ms duration is replaced by LENGTH_LONG in setDuration.
        Snackbar.make(activity.getWindow().getDecorView(), content, 3000)
                .setBackgroundTint(activity.getBaseContext().getColor(R.color.colorDefaultTheme))
                .setDuration(Snackbar.LENGTH_LONG)
                .show();
    }

    public static void show(Activity act, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        // The custom-view toast is used up to API 29, and later versions get the Snackbar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            showToast(act.getApplicationContext(),msg);
        else
            snackToast(act, msg);
    }

    public static void show(Fragment fragment, String msg) {
        // A fragment no longer attached has no activity to show the message on.
        if (TextUtils.isEmpty(msg) || fragment.getActivity() == null) return;
        show(fragment.getActivity(), msg);
    }
}
