package com.taltatia.cicloud;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.ui.home.HomeActivity;

import java.util.List;

import server.MessageApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * Makes the backend's replacement push to the logged-in user, as the backend does when something
 * happens for them (the start command's "push" step):
 * common=NAME|ICON|TITLE|CONTENT|IMG|HREF (a common message from the sender NAME; IMG and HREF
 * may be left out), reward=TITLE|CONTENT|HREF (a reward notice), drop (the server drops the
 * user's socket). And as the user: list (prints the posted notifications), open=TITLE (taps the
 * notification with that title).
 */
public final class PushSteps {
    private PushSteps() {
    }

    public static void push(AppHost host, String spec) {
        String token = AppUser.getToken();
        String kind = spec.contains("=") ? spec.substring(0, spec.indexOf('=')) : spec;
        String[] fields = spec.contains("=") ? spec.substring(spec.indexOf('=') + 1).split("\\|", -1) : new String[0];
        switch (kind) {
            case "common":
                MessageApi.sendCommon(token, fields[0], fields[1], fields[2], fields[3], fields.length > 4 ? fields[4] : "", fields.length > 5 ? fields[5] : "");
                break;
            case "reward":
                MessageApi.sendReward(token, fields[0], fields[1], fields.length > 2 ? fields[2] : "");
                break;
            case "drop":
                MessageApi.dropSockets(token);
                break;
            case "list":
                for (Notification n : notifications()) {
                    System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " | "
                            + n.extras.getString(Notification.EXTRA_TEXT) + " (channel " + n.getChannelId()
                            + ", icon " + (n.getLargeIcon() != null) + ")");
                }
                break;
            case "open":
                String title = fields.length > 0 ? fields[0] : "";
                Notification tapped = null;
                for (Notification n : notifications()) {
                    if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) tapped = n;
                }
                if (tapped == null) throw new IllegalArgumentException("no notification titled " + title);
                // HomeActivity is singleTask: a running one gets the intent anew.
                Intent intent = shadowOf(tapped.contentIntent).getSavedIntent();
                Activity current = host.current();
                if (current instanceof HomeActivity) {
                    host.onMain(() -> InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(current, intent));
                    host.settle();
                } else {
                    try {
                        tapped.contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("unknown push: " + spec);
        }
    }

    /** The notifications in the shade, oldest first. */
    public static List<Notification> notifications() {
        Context context = InstrumentationRegistry.getInstrumentation().getTargetContext();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
