package com.taltatia.cicloud.common.notify;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification permission check.
 */
public class NotifyPermissionUtils {

    public static boolean isPermissionOpen(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
