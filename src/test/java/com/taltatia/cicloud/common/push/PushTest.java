/*
 * Tests the push path end to end: the server's pushes are sent with PushSteps, and the results are
 * read back from RewardTable, DictionaryTable's unread count, the posted notifications and the
 * message screens. Each test runs after AppHost.login. SocketTexts is registered on the default
 * EventBus only around the pushes it watches, then unregistered. That lets a test see the raw
 * socket texts the app posts as well as what the app made of them.
 */
package com.taltatia.cicloud.common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.PushSteps;
import com.taltatia.cicloud.common.push.emu.PushEmu;
import com.taltatia.cicloud.common.push.emu.PushNotifyReceiver;
import com.taltatia.cicloud.ui.message.MessageCommonActivity;
import com.taltatia.cicloud.ui.message.MessageRewardActivity;
import com.taltatia.cicloud.ui.web.AppWebActivity;
import com.taltatia.cicloud.variety.database.DictionaryTable;
import com.taltatia.cicloud.variety.database.RewardTable;
import com.taltatia.cicloud.variety.model.message.SocketRewardModel;
import com.taltatia.cicloud.variety.router.RouterAppWeb;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Push: the socket, received notices and messages, their notifications and screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * JUnit 4 builds a new PushTest instance for each test method, so each test gets its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    /** Collects the socket texts posted as EventBus what 5. */
    public static class SocketTexts {
        /**
         * With EventBus's default posting mode the subscriber runs on whichever thread posts,
         * which need not be the test thread, so the list must allow adds and reads from different
         * threads.
         */
        final List<String> texts = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(Message message) {
            // Any other what is ignored; a what-5 message whose obj is not a String would throw
            // ClassCastException here.
            if (message.what == 5) texts.add((String) message.obj);
        }
    }

    @Before
    public void logIn() {
        AppHost.login();
    }

    /**
     * The subscriber is registered before the drop so that texts delivered once the socket is back
     * are collected too.
     */
    @Test
    public void afterADropTheSocketReconnectsAndReplaysWhatCameMeanwhile() {
        SocketTexts socketTexts = new SocketTexts();
        EventBus.getDefault().register(socketTexts);
        host.waitSeconds(1);
        PushSteps.push(host, "drop");
        PushSteps.push(host, "reward=离线时的通知|断线期间送达|reward/list");
        // The twelve seconds are the whole window the assertions give the socket to reconnect and
        // replay the reward sent while it was down.
        host.waitSeconds(12);
        EventBus.getDefault().unregister(socketTexts);
        assertEquals("离线时的通知", RewardTable.getDataList(0).get(0).getTitle());
        // A replayed reward arrives as "***message|" followed by JSON whose name is "reward".
        assertTrue(socketTexts.texts.get(0).startsWith("***message|{\"name\":\"reward\""));
        assertEquals("断线期间送达", PushSteps.notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aSocketCancelledWhileOpeningDeliversNothing() {
        SocketTexts socketTexts = new SocketTexts();
        EventBus.getDefault().register(socketTexts);
        // The sequence logout, connect, logout runs on the main thread with no pause, so the
        // connection is cancelled before it can finish opening; the push that follows must reach
        // no subscriber.
        host.onMain(() -> {
            SocketClient client = SocketClient.getInstance();
            client.loginOut();
            client.connect();
            client.loginOut();
        });
        host.waitSeconds(1);
        PushSteps.push(host, "reward=退出后的通知|不该送达|reward/list");
        host.waitSeconds(1);
        EventBus.getDefault().unregister(socketTexts);
        assertTrue(socketTexts.texts.isEmpty());
    }

    @Test
    public void aRewardNoticeIsNotifiedAndItsTapOpensTheNoticesWhichTakeNewOnesAndFollowHrefs() {
        host.launch();
        host.waitSeconds(1);
        PushSteps.push(host, "reward=审核通过|任务已通过审核|reward/detail/detail?id=7");
        host.waitSeconds(2);
        assertEquals(1, DictionaryTable.getUnReadCount());
        Notification notification = PushSteps.notifications().get(0);
        assertEquals("审核通过", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getLargeIcon());
        NotificationChannel channel = ((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(PushEmu.uidReward);
        Uri sound = channel.getSound();
        // The channel's sound URI ends in a resource id, so parsing its last segment and asking
        // for its type name shows the sound comes from res/raw.
        assertEquals("raw", host.app().getResources().getResourceTypeName(Integer.parseInt(sound.getLastPathSegment())));

        // Tapping the notification opens the notices screen, and opening it clears the unread
        // count from 1 to 0.
        PushSteps.push(host, "open=审核通过");
        assertTrue(host.current() instanceof MessageRewardActivity);
        assertEquals(0, DictionaryTable.getUnReadCount());
        // While the screen is open, the assertions expect the new notice at the top of the list,
        // no second notification and an unread count that stays 0.
        PushSteps.push(host, "reward=有人领取|任务被领取|https://example.org/x");
        host.waitSeconds(2);
        List<String> texts = host.texts();
        assertTrue(texts.indexOf("有人领取") < texts.indexOf("审核通过"));
        assertEquals(1, PushSteps.notifications().size());
        assertEquals(0, DictionaryTable.getUnReadCount());

        host.tapText("审核通过");
        assertTrue(host.current() instanceof AppWebActivity);
        // A relative href such as "reward/detail/detail?id=7" reaches AppWebActivity prefixed with
        // RouterAppWeb.getAppHost().
        assertEquals(RouterAppWeb.getAppHost() + "reward/detail/detail?id=7", host.current().getIntent().getStringExtra("href"));
    }

    @Test
    public void aSendersScreenShowsItsMessagesWithImagesAndSilencesOnlyThatSender() {
        host.launch();
        host.waitSeconds(1);
        // The fields are NAME|ICON|TITLE|CONTENT|IMG|HREF; this push has an image, while the other
        // sender's push has empty IMG and HREF.
        PushSteps.push(host, "common=答题小助手|seed/tab_study.png|今日题目|快来答题|seed/topic_1.png|");
        host.waitSeconds(2);
        PushSteps.push(host, "common=班主任|seed/tab_sign.png|明天放假|注意安全|");
        host.waitSeconds(2);
        // The first notification's channel id is used as the sender uid that MessageCommonActivity
        // takes.
        String sender = PushSteps.notifications().get(0).getChannelId();
        host.start(new Intent(host.app(), MessageCommonActivity.class).putExtra("uid", sender));
        host.waitSeconds(1);
        assertNotNull(((ImageView) host.byId("dp_img")).getDrawable());
        assertFalse(host.texts().contains("明天放假"));
        PushSteps.push(host, "common=答题小助手|seed/tab_study.png|第二条|又有新题|seed/topic_2.png|");
        PushSteps.push(host, "common=班主任|seed/tab_sign.png|后天开学|带好课本|");
        host.waitSeconds(2);
        List<String> texts = host.texts();
        assertTrue(texts.indexOf("第二条") < texts.indexOf("今日题目"));
        assertFalse(texts.contains("后天开学"));
        assertEquals(2, PushSteps.notifications().size());
        // The second notification holds the other sender's newest title, so only the sender whose
        // screen is open goes unnotified.
        assertEquals("后天开学", PushSteps.notifications().get(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theNoticesScreenShowsTheNewestTwentyFirst() {
        // Twenty-five notices share one time and are stored straight into RewardTable, so only
        // insertion order separates them: the screen shows 20, with 通知25 above 通知24.
        for (int i = 1; i <= 25; i++) {
            RewardTable.receiveReward(new Gson().fromJson("{\"name\":\"悬赏通知\",\"time\":1700000000,\"title\":\"通知"
                    + i + "\",\"content\":\"内容\"}", SocketRewardModel.class), false);
        }
        host.start(new Intent(host.app(), MessageRewardActivity.class));
        RecyclerView list = (RecyclerView) host.byId("iv_recycler");
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(host.texts().indexOf("通知25") < host.texts().indexOf("通知24"));
        assertEquals(0, DictionaryTable.getUnReadCount());
    }

    @Test
    public void theDeclaredReceiverOpensHomeWhichRoutesToTheMessageScreen() {
        Intent intent = new Intent(host.app(), PushNotifyReceiver.class).putExtra("data",
                "{\"type\":\"activity\",\"url\":\"ttw://com.taltatia.cicloud/ui/message/MessageRewardActivity?uid=reward\"}");
        host.onMain(() -> host.app().sendBroadcast(intent));
        host.waitSeconds(1);
        assertTrue(host.current() instanceof MessageRewardActivity);
    }
}
