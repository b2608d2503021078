/*
 * Builds and posts one system notification from a NotifyModel, and does nothing when notification
 * permission is off. On Android O and later it first creates a high-importance channel that
 * carries the model's sound and vibration. Before O, the sound and vibration go on the builder
 * instead. The large icon comes from a resource id if one is set, or else from an image path
 * loaded asynchronously. When the image is loaded, the notification is posted from the load
 * callback rather than at the end of the method.
 */
package com.taltatia.cicloud.common.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.DownListener;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.utils.BitmapUtil;

/**
 * 通知栏工具类
 */

public class NotificationUtils {

    /**
     * 通知栏显示
     */
    public static void notifyByModel(Context context, NotifyModel notifyModel){

        //判断是否开启通知权限
        if(!NotifyPermissionUtils.isPermissionOpen(context)){
            // Returning here skips everything, including channel creation, so no channel exists
            // until permission is granted.
            return;
        }

        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // Once a channel with this id exists, Android keeps the sound and vibration it was
            // created with, so later model changes under the same channel id have no effect on O
            // and later.
            NotificationChannel notificationChannel = new NotificationChannel(notifyModel.getChannelId(), notifyModel.getChannelName(), NotificationManager.IMPORTANCE_HIGH);
            if(notifyModel.getSoundUri()!=null){
                notificationChannel.setSound(notifyModel.getSoundUri(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            if (notifyModel.getVibrate()!=null){
                // 设置震动模式
                notificationChannel.setVibrationPattern(notifyModel.getVibrate());
            }
            manager.createNotificationChannel(notificationChannel);
        }
        // The builder is final because the image callbacks below capture it and build it later;
        // PRIORITY_MAX only matters below O, where the channel importance does not apply.
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(context, notifyModel.getChannelId())
                .setContentTitle(notifyModel.getTitle())
                .setContentText(notifyModel.getContext())
                .setAutoCancel(true)
                .setTicker("有新消息了")
                .setPriority(Notification.PRIORITY_MAX);

        //设置点击意图
        if(notifyModel.getPendingIntent()!=null){
            notification.setContentIntent(notifyModel.getPendingIntent());
        }

        // A small icon of 0 means none was given, so the launcher icon is used, because a
        // notification cannot be posted without a small icon.
        if(notifyModel.getSmallIcon()!=0){
            notification.setSmallIcon(notifyModel.getSmallIcon());
        }else {
            notification.setSmallIcon(R.mipmap.ic_launcher);
        }
        //只有8.0之前的才可以设置音频和震动
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (notifyModel.getSoundUri()!=null) {
                notification.setSound(notifyModel.getSoundUri());
            }
            if(notifyModel.getVibrate()!=null){
                notification.setVibrate(notifyModel.getVibrate());
            }
        }

        // A resource id takes precedence over an icon path; if both are empty, no large icon is
        // set.
        if(notifyModel.getIconDrawable()!=0){
            notification.setLargeIcon(BitmapUtil.getBitmapFromResource(notifyModel.getIconDrawable()));
        }else if(!TextUtils.isEmpty(notifyModel.getIconPath())){
            DownListener downListener =new DownListener(){
                @Override
                public void onSuccess(Bitmap resource) {
                    // In this branch the notification appears only after the download finishes, so
                    // the notify call here is its single post.
                    notification.setLargeIcon(resource);
                    manager.notify(notifyModel.getNotifyId(), notification.build());
                }

                @Override
                public void onFail(String url) {
                    // On a failed download a fallback image is shown, so the notification is still
                    // posted.
                    Bitmap failBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_vactor_image_fail);
                    notification.setLargeIcon(failBm);
                    manager.notify(notifyModel.getNotifyId(), notification.build());
                }
            };
            // The path is resolved through AppConfig.getImagePath and the image is requested at
            // 200 by 200.
            ImageLoader.getInstance().downImage(context,
                    GlideOptions.Builder.newInstance().setUrl(AppConfig.getImagePath(notifyModel.getIconPath())).setWidth(200).setHeight(200).setDownListener(downListener).builder());
            // Without this return the notification would be posted now without an icon and then
            // again from the callback.
            return;
        }
        // This is reached only with a resource icon or with no large icon, and it posts
        // synchronously.
        manager.notify(notifyModel.getNotifyId(), notification.build());
    }


}
