/*
 * Turns a received socket message into a system notification that opens a screen when tapped.
 * notifyMessage fills a NotifyModel from the message, adding the app's sound and a vibration. It
 * then picks a deep link by message type and wraps it in a JumpActModel serialized to JSON. That
 * JSON goes into the "data" extra of an intent for HomeActivity before
 * NotificationUtils.notifyByModel shows the notification.
 */
package com.taltatia.cicloud.common.push.emu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.notify.NotificationUtils;
import com.taltatia.cicloud.common.notify.NotifyModel;
import com.taltatia.cicloud.ui.home.HomeActivity;
import com.taltatia.cicloud.variety.model.message.SocketSaveResult;
import com.taltatia.cicloud.variety.model.other.JumpActModel;

/**
 * 推送通知
 */
public class PushNotify {

    /**
     * 消息提示
     */
    public void notifyMessage(SocketSaveResult socketSaveResult) {
        NotifyModel model = new NotifyModel();
        model.setChannelId( socketSaveResult.getUid() );
        model.setChannelName( "消息通知" );
        model.setTitle( socketSaveResult.getTitle() );
        model.setContext( socketSaveResult.getContent() );
        model.setIconPath( AppConfig.getImagePath(socketSaveResult.getIcon()) );
        int notifyId = 1;
        try {
            notifyId = (int) socketSaveResult.getId();
        } catch (Exception e) {
            notifyId = 1;
        }
        Context context = MyApplication.getMyApplication();
        // The same id is reused below as the PendingIntent request code, so each distinct message
        // id keeps its own tap action instead of replacing another's.
        model.setNotifyId( notifyId );
        // 提示音资源
        model.setSoundUri( Uri.parse( "android.resource://" + context.getPackageName() + "/" + R.raw.fengdixiaojing ) );
        // Vibration pattern: wait 0 ms, then vibrate for 100 ms.
        model.setVibrate( new long[]{0, 100} );

        String activityPath;
        JumpActModel jumpActModel = new JumpActModel ();
        // Any type other than the common one opens the reward message screen.
        if (socketSaveResult.getType ().equals ( PushEmu.typeCommon ))
            activityPath = "/ui/message/MessageCommonActivity";
        else activityPath = "/ui/message/MessageRewardActivity";
        jumpActModel.url = "ttw://"+context.getPackageName ()+activityPath +"?uid="+socketSaveResult.getUid ();
        jumpActModel.type = "activity";
        String json = new Gson ().toJson ( jumpActModel );
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("data" , json);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 12 (S) and later require an explicit mutability flag, so FLAG_IMMUTABLE is added
        // there; FLAG_UPDATE_CURRENT refreshes the extras of a pending intent with the same
        // request code.
        model.setPendingIntent( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT): PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT) );

        //消息提示
        NotificationUtils.notifyByModel( context , model );
    }
}
