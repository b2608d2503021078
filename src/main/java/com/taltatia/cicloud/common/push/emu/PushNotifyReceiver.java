/*
 * Forwards the JSON "data" extra of a broadcast to HomeActivity, using the same extra key the
 * notification intent carries; a null intent or empty data is ignored.
 */
package com.taltatia.cicloud.common.push.emu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltatia.cicloud.ui.home.HomeActivity;

/**
 * 推送接收
 */
public class PushNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }
        String data = intent.getStringExtra("data");
        if(TextUtils.isEmpty(data)) {
            return;
        }
        Intent homeIntent = new Intent(context, HomeActivity.class);
        homeIntent.putExtra("data", data);
        // A receiver context is not an activity, so the new task flag is needed to start one from
        // here.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(homeIntent);
    }
}
