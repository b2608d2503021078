package com.taltatia.cicloud;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.taltatia.cicloud.ui.home.HomeActivity;

/**
 * Start-command step of the home screen: a push notification's deep link.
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
}
