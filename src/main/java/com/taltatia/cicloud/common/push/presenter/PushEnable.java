/*
 * Decides whether an incoming message belongs to the chat the user is looking at: true only when
 * the app is in the foreground and the last cached activity is a MessageActivity whose uid equals
 * the given one.
 */
package com.taltatia.cicloud.common.push.presenter;

import android.app.Activity;

import com.taltatia.cicloud.common.app.MyActivityLifeCallbacks;
import com.taltatia.cicloud.common.cache.ActivityCache;
import com.taltatia.cicloud.ui.message.MessageActivity;

/**
 * 推送内容是否弹出提示判断
 */
public class PushEnable {

    /**
     * 应用是否在前台并正在显示该账号的聊天页面
     * @param uid
     * @return
     */
    public static boolean isEnableZeroIm(String uid) {
        //不在前台
        if( !MyActivityLifeCallbacks.getActivityLifeCallbacks().isForeground() ) {
            return false;
        }
        //检查是否是聊天页面
        Activity lastActivity = ActivityCache.getLastActivity();
        return lastActivity instanceof MessageActivity && uid.equals( ((MessageActivity)lastActivity).uid );
    }
}
