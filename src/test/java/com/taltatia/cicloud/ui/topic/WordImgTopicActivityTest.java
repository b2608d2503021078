/*
 * Robolectric tests for the quiz screen. Each test opens WordImgTopicActivity through AppHost with
 * extras: type and level pick a question, and tid opens one question for review. The test then
 * taps visible texts or view ids, waits a set time for the screen to settle, and asserts on the
 * texts shown, on public fields of the activity and on AppCache. Several tests also call the stub
 * server directly through TopicTestSupport.post, using the token that open stored, so open has to
 * run before any such call.
 */
package com.taltatia.cicloud.ui.topic;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.TopicSteps;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.ui.web.AppWebActivity;
import com.taltatia.cicloud.ui.web.BrowseWebActivity;
import com.taltatia.cicloud.variety.dialog.TopicShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The quiz screen: answering, peeking, vigor, comments, the more menu, review mode, preview, music. */
@RunWith(RobolectricTestRunner.class)
public class WordImgTopicActivityTest {
    /**
     * A fresh AppHost for each test; it starts activities, finds and taps views, reads the texts
     * on screen and collects the intents the app hands to other apps.
     */
    private final AppHost host = new AppHost();

    /** A tap, then the time a finger takes to the next one (the app ignores taps within 400 ms). */
    private void tap(String text) {
        host.tapText(text);
        host.waitSeconds(0.5);
    }

    /**
     * Waits the same half second as tap, so taps by id also fall outside the app's 400 ms tap
     * guard.
     */
    private void tapId(String idName) {
        host.tapId(idName);
        host.waitSeconds(0.5);
    }
    /**
     * Login token of the current test, set only by open; it stays null until open runs, and the
     * direct server calls need it.
     */
    private String token;

    /**
     * Logs in first so the screen loads its question as a user. setClass keeps the caller's extras
     * on the intent. The one-second wait lets the first question arrive before the activity is
     * read.
     */
    private WordImgTopicActivity open(Intent extras) {
        token = AppHost.login().getToken();
        host.start(extras.setClass(host.app(), WordImgTopicActivity.class));
        host.waitSeconds(1);
        return (WordImgTopicActivity) host.current();
    }

    /**
     * Reads the title of the question the activity has loaded, not the text on screen.
     */
    private String title(WordImgTopicActivity activity) {
        return activity.topicObjModel.getTitle();
    }

    /**
     * Taps each option by its text, then submits, and waits a second for the result to show.
     */
    private void answer(String... options) {
        for (String option : options) tap(option);
        tap("提交答案");
        host.waitSeconds(1);
    }

    @Test
    public void answeringShowsTheResultTheRightLettersAndTheNextQuestion() {
        WordImgTopicActivity activity = open(new Intent().putExtra("type", 4).putExtra("level", 1));
        assertEquals("一年有几个季度？", title(activity));
        assertTrue(host.texts().contains("体力值5/5"));
        // Submitting with no option chosen only gives the prompt. The count drops from 5/5 to 4/5
        // only after the one real answer below, so this empty submit does not use up a point.
        tap("提交答案");
        assertTrue(host.texts().contains("请选择答案"));
        String first = title(activity);
        // rightOptions maps the answer letters in the bank file to option texts, so the test can
        // tap the right answer by what it says.
        answer(TopicTestSupport.rightOptions(first));
        List<String> texts = host.texts();
        assertTrue(texts.contains("恭喜你答对了"));
        assertTrue(texts.contains("元宝5"));
        assertTrue(texts.contains("体力值4/5"));
        // ivRight shows the letters of the right answer once the result is in.
        assertEquals("C", activity.ivRight.getText().toString());
        host.waitSeconds(3.5);
        tap("下一题");
        host.waitSeconds(1);
        assertTrue(host.texts().contains("提交答案"));
    }

    @Test
    public void multipleChoiceIsRightOnlyWithEveryRightOptionAndReviewMarksThemAll() {
        WordImgTopicActivity activity = open(new Intent().putExtra("type", 4).putExtra("level", 2));
        assertEquals("下列哪些是哺乳动物？", title(activity));
        // Both right options of this multiple-choice question together count as right; the next
        // test shows that choosing only part of them is marked wrong.
        answer("鲸鱼", "蝙蝠");
        assertTrue(host.texts().contains("恭喜你答对了"));
        host.waitSeconds(3.5);
        // Opening with only a tid, and no type or level, shows question 402 in review mode: there
        // is no submit button and the right letters are shown.
        host.start(new Intent(host.app(), WordImgTopicActivity.class).putExtra("tid", 402L));
        host.waitSeconds(1);
        WordImgTopicActivity review = (WordImgTopicActivity) host.current();
        assertFalse(host.texts().contains("提交答案"));
        assertTrue(host.texts().contains("A,C"));
        // The level of each option row's background drawable marks the right options: rows 0 and 2
        // (A and C) must be 1 and the other two rows 0.
        for (int i = 0; i < 4; i++) {
            int level = review.ivAnswer.getChildAt(i).findViewById(R.id.lv_pos).getBackground().getLevel();
            assertEquals(i == 0 || i == 2 ? 1 : 0, level);
        }
        // The menu works in review mode too (pageModel is null there).
        tap("更多");
        tap("分享");
        assertTrue(host.texts().contains("扫码一起来答题"));
        host.back();
        tap("更多");
        tap("举报纠错");
        assertTrue(host.current() instanceof AppWebActivity);
        // The report-error page gets the question id as target, here 402.
        assertTrue(host.current().getIntent().getStringExtra("href").endsWith("type=topic&target=402"));
    }

    @Test
    public void theServerRefusesAStaleOrDoubleAnswerAndAPartialOneIsWrong() {
        WordImgTopicActivity activity = open(new Intent().putExtra("type", 1).putExtra("level", 3));
        assertEquals("下列哪些成语含有数字？", title(activity));
        String id = "103";
        // The start time of this question is kept for the double-answer check at the end of the
        // test.
        String time = String.valueOf(activity.pageModel.getTime());
        // A start time one less than the one the server issued is refused as a stale answer, with
        // the message shown here.
        assertEquals("题目已失效，请重新获取", TopicTestSupport.post(token, "topic/toAnswerTopic", "id", id, "ans", "5",
                "startTime", String.valueOf(activity.pageModel.getTime() - 1)).get("msg").getAsString());
        // Only one of the right options is chosen, so the answer is wrong, the right letters A,C
        // are shown and no reward is given.
        answer("一箭双雕");
        assertTrue(host.texts().contains("很可惜答错了"));
        assertTrue(host.texts().contains("A,C"));
        assertTrue(host.texts().contains("元宝0"));
        // A second answer to the same question with its real start time now gets status 0 because
        // it was already answered.
        assertEquals(0, TopicTestSupport.post(token, "topic/toAnswerTopic", "id", id, "ans", "5", "startTime", time)
                .get("status").getAsInt());
    }

    @Test
    public void peekingShowsTheRightLettersAfterTheInterstitial() {
        WordImgTopicActivity activity = open(new Intent().putExtra("type", 3).putExtra("level", 1));
        // Peeking shows the right letters after an interstitial, so the test waits a second before
        // reading ivRight.
        tap("看答案");
        host.waitSeconds(1);
        assertEquals("A", activity.ivRight.getText().toString());
        assertTrue(host.texts().contains("正确答案："));
        // A second peek right away is refused with a wait message.
        tap("看答案");
        assertTrue(host.texts().contains("请稍等十秒!"));
    }

    @Test
    public void theRewardVideoAddsVigorOnceADayForAnOrderTheNetworkReported() {
        open(new Intent().putExtra("type", 1));
        // The server does not know an order id that the ad network never reported, and says so.
        assertEquals("广告订单不存在", TopicTestSupport.post(token, "advertise/checkAdOrder", "id", "not-reported")
                .get("msg").getAsString());
        tapId("iv_show_video");
        host.tapText("观看");
        // The "体力值增加" message is short-lived, so the test polls up to 20 times at 0.1 s, about 2 s
        // in all, instead of reading it once.
        boolean shown = false;
        for (int i = 0; i < 20 && !shown; i++) {
            host.waitSeconds(0.1);
            shown = host.texts().contains("体力值增加");
        }
        assertTrue(shown);
        // The reward lifts vigor above its cap, to 10 of 5.
        assertTrue(host.texts().contains("体力值10/5"));
        // AppCache records that today's reward video has been watched.
        assertTrue(AppCache.getAdTopicVideo());
        host.waitSeconds(2);
        // A second attempt on the same day is refused with "今日已观看".
        tapId("iv_show_video");
        tap("观看");
        assertTrue(host.texts().contains("今日已观看"));
    }

    @Test
    public void commentsAndRepliesAreWrittenAndAFailedSendKeepsTheScreen() {
        WordImgTopicActivity activity = open(new Intent().putExtra("type", 3).putExtra("level", 2));
        // Commenting before an answer is submitted is refused.
        tapId("iv_ping");
        assertTrue(host.texts().contains("请先提交答案"));
        answer(TopicTestSupport.rightOptions(title(activity)));
        host.waitSeconds(3.5);
        tapId("iv_ping");
        host.type("im_edit", "好题[微笑]");
        tapId("im_send");
        host.waitSeconds(1);
        TextView content = (TextView) host.byId("dp_content");
        assertEquals("好题[微笑]", content.getText().toString());
        // Tapping one's own comment opens a reply to it; tapping the reply at 245 replies to the
        // reply.
        tap("好题[微笑]");
        host.type("im_edit", "同意");
        tapId("im_send");
        host.waitSeconds(1);
        assertTrue(host.texts().contains("同意"));
        // A reply to a reply is shown as "@name +1", which the check below matches by its start
        // and end.
        tap("同意");
        host.type("im_edit", "+1");
        tapId("im_send");
        host.waitSeconds(1);
        assertTrue(host.texts().stream().anyMatch(t -> t.endsWith(" +1") && t.startsWith("@")));
        tapId("iv_ping");
        // A char array of 201 NULs with each replaced gives exactly 201 characters, one more than
        // the 200 allowed.
        host.type("im_edit", new String(new char[201]).replace('\0', '长'));
        tapId("im_send");
        host.waitSeconds(1);
        assertTrue(host.texts().contains("评论最多200字"));
        // After the refused send the quiz screen is still in front.
        assertTrue(host.current() instanceof WordImgTopicActivity);
    }

    @Test
    public void theMoreMenuSharesAndExcludesCategoriesForTheDailyQuiz() {
        WordImgTopicActivity activity = open(new Intent().putExtra("type", 0));
        tap("更多");
        tap("分享微信");
        // takeHandedOut returns and clears the intents the app sent out; the WeChat share targets
        // the WeChat package.
        Intent wechat = host.takeHandedOut().get(0);
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        tap("更多");
        tap("分享");
        tapId("dg_share");
        assertEquals(Intent.ACTION_CHOOSER, host.takeHandedOut().get(0).getAction());
        tap("更多");
        // The exclude dialog loads first, then three categories are tapped by name and confirmed.
        tap("排除题目");
        host.waitSeconds(1);
        tap("成语填字");
        tap("看图猜词");
        tap("生活常识");
        tap("确定");
        host.waitSeconds(1);
        // After confirming, AppCache holds the categories that are left for the daily quiz.
        assertArrayEquals(new int[]{0, 1, 3}, AppCache.getTopicTypes());
        // In this data a question's category is its id's hundreds digit (103 is type 1, 402 is
        // type 4), so id / 100 == 3 checks which category the next question comes from.
        assertEquals(3, activity.topicObjModel.getId() / 100);
        // Four direct draws with the kept types must all come from category 3, so one lucky draw
        // cannot pass the check.
        for (int i = 0; i < 4; i++) {
            assertEquals(3, TopicTestSupport.post(token, "topic/getTopicNew", "type", "0", "level", "-1", "types[]", "0",
                    "types[]", "1", "types[]", "3").getAsJsonObject("data").getAsJsonObject("topic").get("id").getAsInt() / 100);
        }
    }

    @Test
    public void theShareCardShownAgainListsEachOptionOnce() {
        WordImgTopicActivity activity = open(new Intent().putExtra("type", 0));
        // The dialog is built and shown twice on the main thread; the check below makes sure the
        // second show does not add the option rows again.
        host.onMain(() -> {
            TopicShareDialog dialog = new TopicShareDialog(activity);
            dialog.show(0, activity.topicObjModel);
            dialog.show(0, activity.topicObjModel);
        });
        // The share card has one row per option, not two.
        assertEquals(activity.topicObjModel.getOptions().size(), ((ViewGroup) host.byId("dg_option")).getChildCount());
    }

    @Test
    public void theQuestionImageOpensAPreviewThatSavesAndReadsItsQrCode() {
        WordImgTopicActivity activity = open(new Intent().putExtra("type", 2).putExtra("level", 3));
        // This question's image is a QR code file whose link the preview reads below.
        assertEquals("topic/qrcode.png", activity.topicObjModel.getImg());
        host.waitSeconds(1);
        tapId("iv_img");
        host.waitSeconds(1);
        assertTrue(host.texts().contains("1/1"));
        // TopicSteps.hold long-presses the photo view, which opens the menu with save and scan.
        TopicSteps.hold(host, "PhotoView");
        tap("保存图片");
        host.waitSeconds(1);
        assertTrue(host.texts().contains("保存成功"));
        TopicSteps.hold(host, "PhotoView");
        tap("识别二维码");
        host.waitSeconds(2);
        assertTrue(host.current() instanceof BrowseWebActivity);
        // Scanning the QR code opens the in-app browser on the link it holds.
        assertEquals("https://www.example.com/cicloud/topic/203", host.current().getIntent().getStringExtra("href"));
    }

    @Test
    public void theMusicLoopsWhileSwitchedOnAndPausesWithTheScreen() {
        WordImgTopicActivity activity = open(new Intent().putExtra("type", 1));
        // The player is checked on the main thread; it loops while the music switch is on.
        host.onMain(() -> assertTrue(activity.mediaPlayer.isPlaying() && activity.mediaPlayer.isLooping()));
        tapId("iv_yin");
        host.onMain(() -> assertFalse(activity.mediaPlayer.isPlaying()));
        tapId("iv_yin");
        host.onMain(() -> assertTrue(activity.mediaPlayer.isPlaying()));
        // Starting another screen pauses the music.
        host.start(new Intent(host.app(), TopicHistoryActivity.class));
        host.onMain(() -> assertFalse(activity.mediaPlayer.isPlaying()));
        // Leaving the screen only pauses the player; the field still holds it.
        assertNotEquals(null, activity.mediaPlayer);
    }
}
