package com.taltatia.cicloud.common.push.emu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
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
        int iNum = 1;
        try {
            iNum = (int) socketSaveResult.getId();
        } catch (Exception e) {
            iNum = 1;
        }
        Context context = MyApplication.getMyApplication();
        model.setNotifyId( iNum );
        // 提示音资源
        model.setSoundUri( Uri.parse( "android.resource://" + context.getPackageName() + "/2131689474" ) );
        model.setVibrate( new long[]{0, 100} );

        String activity_path;
        JumpActModel jumpActModel = new JumpActModel ();
        if (socketSaveResult.getType ().equals ( PushEmu.typeCommon ))
            activity_path = "/ui/message/MessageCommonActivity";
        else activity_path = "/ui/message/MessageRewardActivity";
        jumpActModel.url = "ttw://"+context.getPackageName ()+activity_path +"?uid="+socketSaveResult.getUid ();
        jumpActModel.type = "activity";
        String json = new Gson ().toJson ( jumpActModel );
        Intent intentA = new Intent(context, HomeActivity.class);
        intentA.putExtra("data" , json);
        intentA.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        model.setPendingIntent( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, iNum, intentA, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT): PendingIntent.getActivity(context, iNum, intentA, PendingIntent.FLAG_UPDATE_CURRENT) );

        //消息提示
        NotificationUtils.notifyByModel( context , model );
    }
}
