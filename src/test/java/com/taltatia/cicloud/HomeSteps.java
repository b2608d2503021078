package com.taltatia.cicloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.ui.home.HomeActivity;

import org.greenrobot.eventbus.EventBus;

import server.BackendServer;

/**
 * Start-command steps of the home screen: a push notification's deep link and a VIP purchase.
 */
public final class HomeSteps {
    private HomeSteps() {
    }

    /**
     * What tapping a push notification does: HomeActivity gets extra "data", a JumpActModel of
     * type "activity" with the URL (a new intent to the running HomeActivity, else its start).
     */
    public static void deepLink(AppHost host, String url) {
        JsonObject jump = new JsonObject();
        jump.addProperty("type", "activity");
        jump.addProperty("url", url);
        Intent intent = new Intent(host.app(), HomeActivity.class).putExtra("data", jump.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity current = host.current();
        if (current instanceof HomeActivity) {
            host.onMain(() -> InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(current, intent));
            host.settle();
        } else {
            host.start(intent);
        }
    }

    /**
     * A VIP purchase for DAYS days: the server records it and the web page's script posts
     * EventBus what 6 (JsCallNative.updateVip). Prints the VIP time the app then stores.
     */
    public static void buyVip(AppHost host, double days) {
        BackendServer.get().setVip(AppUser.getToken(), System.currentTimeMillis() / 1000 + (long) (days * 86400));
        host.onMain(() -> {
            Message message = Message.obtain();
            message.what = 6;
            EventBus.getDefault().post(message);
        });
        host.waitSeconds(1);
        System.out.println("stored user vip: " + storedVip());
    }

    /** The VIP time (seconds) in the stored user. */
    public static long storedVip() {
        return new Gson().toJsonTree(AppUser.getUserInfo()).getAsJsonObject().get("vip").getAsLong();
    }
}
