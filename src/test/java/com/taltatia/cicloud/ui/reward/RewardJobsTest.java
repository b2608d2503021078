/*
 * Exercises the reward-task publish form both through the UI and directly against the test
 * BackendServer. It fills the fields, adds steps and verifications through RewardAddStepActivity,
 * uploads images and videos, and saves templates. It also checks the server's own rules for
 * publishing and editing. PageEngine and SystemDownloads are installed as Robolectric shadows for
 * the whole class, and RewardApi.recharge tops up a user's coins before a publish. The okhttp
 * helpers post with a token to read what the server stored, so UI results can be checked against
 * the backend.
 */
package com.taltatia.cicloud.ui.reward;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltatia.cicloud.AccountSteps;
import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.PageEngine;
import com.taltatia.cicloud.RewardSteps;
import com.taltatia.cicloud.SystemDownloads;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.view.image.ImageRecyclerView;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.ui.reward.adapter.RewardFbAdapter;
import com.taltatia.cicloud.ui.web.AppWebActivity;
import com.taltatia.cicloud.variety.database.RewardAddTable;
import com.taltatia.cicloud.variety.model.reward.RewardStepModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;
import server.RewardApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Publishing a reward task: the form, its steps and verifications, uploads and templates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageEngine.class, SystemDownloads.class})
public class RewardJobsTest {
    // Every server-side publish carries this one text step.
    private static final String STEP = "{\"type\":0,\"title\":\"打开问卷链接填写\"}";

    private final AppHost host = new AppHost();

    /** A tap, then a pause past the app's 400 ms guard against double taps. */
    private void tap(String text) {
        host.tapText(text);
        host.waitSeconds(0.5);
    }

    private String text(String id) {
        return ((TextView) host.byId(id)).getText().toString();
    }

    // setClass keeps the caller's extras, such as the id of a task to edit.
    private void openPublish(Intent intent) {
        host.start(intent.setClass(host.app(), RewardFbActivity.class));
        host.waitSeconds(1);
    }

    private void fill(String title, String price, String number) {
        host.type("fb_title", title);
        // Task time and audit time stay fixed; only the title, price and count change between
        // tests.
        host.type("fb_task_time", "30");
        host.type("fb_audit_time", "24");
        host.type("fb_price", price);
        host.type("fb_num", number);
    }

    /** A text step or verification through RewardAddStepActivity. */
    private void addItem(String addRow, String title) {
        tap(addRow);
        host.type("iv_title", title);
        tap("确定");
    }

    private File file(String suffix, byte[] bytes) throws Exception {
        File file = File.createTempFile("reward", suffix);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private byte[] served(String path) throws Exception {
        // Fetches an uploaded file by its stored relative path, which AppConfig.getImagePath turns
        // into a URL.
        okhttp3.Request request = new okhttp3.Request.Builder().url(AppConfig.getImagePath(path)).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }

    // Posts with the token header and parses the reply as a JSON object. try-with-resources closes
    // the response.
    private static JsonObject post(String token, String path, okhttp3.RequestBody body) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(BackendServer.get().baseUrl() + path)
                .header("token", token).post(body).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static JsonObject page(String token, String id) throws Exception {
        return post(token, "reward/getRewardFbPage", new okhttp3.FormBody.Builder().add("id", id).build());
    }

    private static String publish(String token, String json) throws Exception {
        JsonObject reply = post(token, "reward/rewardFb", okhttp3.RequestBody.create(json,
                okhttp3.MediaType.parse("application/json")));
        // Returns data (the task id) on status 200 and msg otherwise, so callers compare either
        // one with a single assertEquals.
        return reply.get("status").getAsInt() == 200 ? reply.get("data").getAsString() : reply.get("msg").getAsString();
    }

    // Builds the body by hand. id is added only for an edit, and price, task time and audit time
    // are fixed. Example: reward(null, "x", 3, v) gives no id field, number 3 and one verification
    // v.
    private static String reward(String id, String title, int number, String verify) {
        return "{" + (id == null ? "" : "\"id\":\"" + id + "\",") + "\"title\":\"" + title + "\",\"taskTime\":30,"
                + "\"auditTime\":24,\"price\":1000,\"number\":" + number + ",\"steps\":[" + STEP + "],\"verify\":["
                + verify + "]}";
    }

    @Test
    public void publishedFromAPageTheIdGoesBackAndTheCoinsAreTaken() throws Exception {
        AppHost.login();
        RewardApi.recharge(AppUser.getToken(), 5000);
        host.launch();
        tap("开通会员");
        // Opens the form the way a web page would, through the route bridge call. The returned
        // call id tags the answer the page receives later.
        long call = PageEngine.callNative(host, "route",
                "{\"url\":\"ttw://com.taltatia.cicloud/ui/reward/RewardFbActivity\",\"launchType\":1}");
        host.waitSeconds(1);
        assertEquals("5000", text("fb_coin"));
        fill("问卷调查任务", "1000", "3");
        // The total is price × number, 1000 × 3 = 3000 coins, shown as about 0.30 yuan.
        assertEquals("3000", text("fb_all_num"));
        assertEquals("约0.30元", text("fb_all_rmb"));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 7, 7};
        tap("添加步骤0/5");
        host.type("iv_title", "打开问卷链接填写");
        tap("示例图(选填)");
        AccountSteps.pick(host, file(".png", png).getPath());
        tap("确定");
        host.waitSeconds(1);
        addItem("添加验证0/3", "提交完成页截图");
        // Reads and discards the lines written so far, so the scan after publishing sees only new
        // ones.
        PageEngine.newLines();
        tap("发布");
        host.waitSeconds(1);
        // Publishing closes the form, and the web screen that asked for it is in front again.
        assertTrue(host.current() instanceof AppWebActivity);
        String id = null;
        for (String line : PageEngine.newLines()) {
            // Takes the new task id from the success answer that went to the page for this route
            // call.
            Matcher m = Pattern.compile("\\{id:" + call + ",method:'success',params:\\{\"id\":\"(\\d+)\"").matcher(line);
            if (m.find()) id = m.group(1);
        }
        openPublish(new Intent().putExtra("id", id));
        // 5000 minus the 3000 charged leaves 2000.
        assertEquals("2000", text("fb_coin"));
        assertEquals("问卷调查任务", text("fb_title"));
        RewardStepModel step = ((RewardFbAdapter) ((RewardFbActivity) host.current()).ivRecycler.getAdapter()).getSteps().get(0);
        assertEquals("打开问卷链接填写", step.getTitle());
        // The step's stored image is served back byte for byte as it was picked.
        assertArrayEquals(png, served(step.getSrc()));
    }

    @Test
    public void eachCheckOfTheFormSaysItsMessage() {
        AppHost.login();
        RewardApi.recharge(AppUser.getToken(), 1000);
        openPublish(new Intent());
        fill("暑期", "1000", "2");
        tap("发布");
        // 暑期 has two characters, below the 5 to 10 rule, so the title error comes first.
        assertEquals("5-10个字!", ((TextView) host.byId("fb_title")).getError().toString());
        host.type("fb_title", "推广任务测试");
        host.type("fb_num", "0");
        tap("发布");
        assertNull(((TextView) host.byId("fb_title")).getError());
        // Once the title is fixed its error clears, and a count of 0 is outside 1 to 999999.
        assertEquals("1-999999内", ((TextView) host.byId("fb_num")).getError().toString());
        host.type("fb_num", "2");
        tap("发布");
        assertTrue(host.texts().contains("接单步骤不能为空"));
        addItem("添加步骤0/5", "关注公众号并截图");
        tap("发布");
        assertTrue(host.texts().contains("接单验证不能为空"));
        addItem("添加验证0/3", "提交公众号截图");
        tap("发布");
        // 1000 coins cannot pay 1000 × 2 = 2000, and the form stays open.
        assertTrue(host.texts().contains("可用元宝余额不足"));
        assertTrue(host.current() instanceof RewardFbActivity);
    }

    @Test
    public void stepsMoveEditAndGoAfterConfirmationAndEachListHasItsLimit() {
        AppHost.login();
        openPublish(new Intent());
        addItem("添加步骤0/5", "关注公众号并截图");
        addItem("添加步骤1/5", "填写报名表格内容");
        tap("修改");
        tap("上移");
        List<String> texts = host.texts();
        // After 上移 the step added second sits above the first.
        assertTrue(texts.indexOf("填写报名表格内容") < texts.indexOf("关注公众号并截图"));
        tap("编辑");
        // 编辑 opens the editor with 关注公众号并截图 already in the title.
        assertEquals("关注公众号并截图", text("iv_title"));
        host.type("iv_title", "关注公众号后截图");
        tap("确定");
        assertTrue(host.texts().contains("关注公众号后截图"));
        tap("删除");
        // Deleting asks for confirmation before the step goes.
        assertTrue(host.texts().contains("删除提示"));
        assertTrue(host.texts().contains("确定删除吗?"));
        tap("确定");
        assertFalse(host.texts().contains("关注公众号后截图"));
        // After the deletion one step is left, so the counter reads 1/5 to 4/5 while four more are
        // added, reaching the five-step limit.
        for (int i = 1; i < 5; i++) addItem("添加步骤" + i + "/5", "第" + i + "步的说明文字");
        tap("添加步骤5/5");
        assertTrue(host.texts().contains("最多5条步骤"));
        // Three verifications fill the 0/3 to 2/3 slots, and a fourth tap must be refused.
        for (int i = 0; i < 3; i++) addItem("添加验证" + i + "/3", "第" + i + "项验证说明");
        tap("添加验证3/3");
        assertTrue(host.texts().contains("最多3条验证"));
        assertTrue(host.current() instanceof RewardFbActivity);
    }

    @Test
    public void videoVerificationIsUploadedAndADeletedVideoIsNotSubmitted() throws Exception {
        AppHost.login();
        openPublish(new Intent());
        tap("添加验证0/3");
        host.type("iv_title", "上传完成页面录屏");
        // Switches the verification to the video kind before the file is picked.
        tap("视频");
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 1, 2, 3};
        String path = file(".mp4", video).getPath();
        host.tapId("ch_add_btn");
        RewardSteps.pickVideo(host, path);
        host.waitSeconds(1);
        host.tapId("ch_delete");
        tap("确定");
        // Once the picked video is deleted, confirming is refused with the missing-video message
        // and the add screen stays.
        assertTrue(host.texts().contains("请选择示例视频"));
        assertTrue(host.current() instanceof RewardAddStepActivity);
        host.tapId("ch_add_btn");
        RewardSteps.pickVideo(host, path);
        host.waitSeconds(1);
        tap("确定");
        // Two seconds for processing and upload before the result is read.
        host.waitSeconds(2);
        RewardStepModel item = ((RewardFbAdapter) ((RewardFbActivity) host.current()).ivRecycler.getAdapter()).getVerify().get(0);
        assertEquals(2, item.getType());
        assertEquals(RewardSteps.FRAME_WIDTH, item.getWidth());
        assertTrue(item.getSrc().startsWith("reward/fb/img/"));
        // Type 2 is a video verification. Its width is RewardSteps.FRAME_WIDTH, its image lies
        // under reward/fb/img/, and videoPath serves the picked bytes.
        assertArrayEquals(video, served(item.getVideoPath()));
    }

    @Test
    public void anEditedVideoVerificationKeepsItsDuration() throws Exception {
        AppHost.login();
        openPublish(new Intent());
        tap("添加验证0/3");
        host.type("iv_title", "上传完成页面录屏");
        tap("视频");
        host.tapId("ch_add_btn");
        RewardSteps.pickVideo(host, file(".mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).getPath());
        host.waitSeconds(1);
        tap("确定");
        host.waitSeconds(2);
        tap("修改");
        tap("编辑");
        // Edit and confirm with no changes; the duration must still equal the one the picker gave.
        tap("确定");
        RewardStepModel item = ((RewardFbAdapter) ((RewardFbActivity) host.current()).ivRecycler.getAdapter()).getVerify().get(0);
        assertEquals(RewardSteps.DURATION_MS, item.getDuration());
    }

    @Test
    public void aVideoWithNoFirstFrameOrThatCannotBeProcessedIsDroppedAndFreesTheScreen() throws Exception {
        AppHost.login();
        openPublish(new Intent());
        tap("添加验证0/3");
        tap("视频");
        host.tapId("ch_add_btn");
        RewardSteps.pickVideo(host, file(".mp4", new byte[]{1}).getPath(), false);
        host.waitSeconds(1);
        // After this first pick the 压缩中 status must not be left on screen.
        assertFalse(host.texts().contains("压缩中"));
        // No room for the compressed copy: a file stands where its folder goes.
        Files.write(new File(MyUtil.getCacheDir(""), "video").toPath(), new byte[0]);
        host.tapId("ch_add_btn");
        RewardSteps.pickVideo(host, file(".mp4", new byte[]{1}).getPath());
        host.waitSeconds(1);
        assertFalse(host.texts().contains("压缩中"));
        // After both failures the add screen is still usable and in front.
        assertTrue(host.current() instanceof RewardAddStepActivity);
    }

    @Test
    public void aDraftIsKeptAsTemplateReopenedRenamedAndDeleted() {
        AppHost.login();
        openPublish(new Intent());
        host.type("fb_title", "暑期兼职推广");
        host.type("fb_price", "2000");
        host.back();
        // Back on a filled form offers to keep it; saving closes the form.
        tap("保存");
        assertFalse(host.current() instanceof RewardFbActivity);
        host.start(new Intent(host.app(), RewardTemplateActivity.class));
        tap("暑期兼职推广");
        host.waitSeconds(1);
        // Opening the template fills the form again with its price.
        assertEquals("2000", text("fb_price"));
        host.type("fb_title", "暑期兼职推广二");
        host.back();
        tap("保存");
        // Saving the reopened template renames it: the new title is listed and the old one is
        // gone.
        assertTrue(host.current() instanceof RewardTemplateActivity);
        assertTrue(host.texts().contains("暑期兼职推广二"));
        assertFalse(host.texts().contains("暑期兼职推广"));
        tap("编辑");
        tap("全选");
        host.tapId("iv_delete");
        tap("确定");
        assertFalse(host.texts().contains("确定删除吗？"));
        assertFalse(host.texts().contains("暑期兼职推广二"));
        // With every template deleted the query gives null, not an empty list.
        assertNull(RewardAddTable.getTemplateList());
    }

    @Test
    public void serverChecksThePostChargesTheDifferenceOnEditAndKeepsRewardsToTheirOwner() throws Exception {
        String owner = AppHost.login().getToken();
        RewardApi.recharge(owner, 5000);
        String text = "{\"type\":0,\"title\":\"提交完成页截图\"}";
        // 短标题 has three characters, so the server refuses the title.
        assertEquals("标题5-10个字", publish(owner, reward(null, "短标题", 3, text)));
        // An image verification without src is refused, and one whose src is not stored names the
        // missing path.
        assertEquals("请选择示例图片", publish(owner, reward(null, "问卷调查任务", 3, "{\"type\":1,\"title\":\"提交完成页截图\"}")));
        assertEquals("文件不存在: reward/fb/img/none.png", publish(owner, reward(null, "问卷调查任务", 3,
                "{\"type\":1,\"title\":\"提交完成页截图\",\"src\":\"reward/fb/img/none.png\"}")));
        String id = publish(owner, reward(null, "问卷调查任务", 3, text));
        // 3 × 1000 = 3000 of the 5000 coins are taken, leaving 2000.
        assertEquals(2000, page(owner, "").getAsJsonObject("data").get("coin").getAsLong());
        // Raising the count to 4 charges only the extra 1000, leaving 1000. Raising it to 6 would
        // need 2000 more and is refused, so the stored count stays 4.
        assertEquals(id, publish(owner, reward(id, "问卷调查任务", 4, text)));
        assertEquals("可用元宝余额不足", publish(owner, reward(id, "问卷调查任务", 6, text)));
        JsonObject stored = page(owner, id).getAsJsonObject("data");
        assertEquals(1000, stored.get("coin").getAsLong());
        assertEquals(4, stored.get("number").getAsInt());
        String other = AppHost.login().getToken();
        RewardApi.recharge(other, 5000);
        // To another user the task does not exist, both for reading and for editing.
        assertEquals("悬赏不存在", page(other, id).get("msg").getAsString());
        assertEquals("悬赏不存在", publish(other, reward(id, "改别人的悬赏", 1, text)));
    }

    /** A finger at the cell's centre; a move goes a quarter cell further, past the swap point. */
    private static void touch(ImageRecyclerView grid, int action, int position) {
        android.view.View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        // Example: a cell from 0 to 200 gives x 100 for the down event and 150 for a move.
        float x = (cell.getLeft() + cell.getRight()) / 2f + (action == MotionEvent.ACTION_MOVE ? cell.getWidth() / 4f : 0);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, (cell.getTop() + cell.getBottom()) / 2f, 0));
    }

    @Test
    public void theImageGridKeepsToItsMaxSaysItIsLockedAndRenumbersAfterADrag() {
        AppHost.login();
        openPublish(new Intent());
        tap("添加步骤0/5");
        ImageRecyclerView grid = ((RewardAddStepActivity) host.current()).ivChoose;
        host.onMain(() -> {
            // Four urls are given against a maximum of three, and the grid must hold three.
            // setIsClick(false) locks the grid against changes.
            grid.setMaxNum(3);
            grid.setUrlData(Arrays.asList("a.png", "b.png"));
            grid.setUrlData(Arrays.asList("c.png", "d.png"));
            grid.setIsClick(false);
        });
        host.waitSeconds(0.5);
        assertEquals(3, grid.getFiles().size());
        host.onMain(() -> grid.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        host.waitSeconds(1); // an earlier test's Snackbar goes first
        // A long press on the locked grid shows 不能修改.
        assertTrue(host.texts().contains("不能修改"));
        host.onMain(() -> {
            touch(grid, MotionEvent.ACTION_DOWN, 0);
            ((ItemTouchHelper) grid.getItemDecorationAt(1)).startDrag(grid.findViewHolderForAdapterPosition(0));
        });
        for (int to = 0; to <= 2; to++) { // the first move only hands the gesture to the drag
            int cell = to;
            host.onMain(() -> touch(grid, MotionEvent.ACTION_MOVE, cell));
            host.waitSeconds(0.5);
        }
        host.onMain(() -> touch(grid, MotionEvent.ACTION_UP, 2));
        host.waitSeconds(1);
        // The first image, dragged from cell 0 to cell 2, ends in the last place.
        assertEquals("a.png", grid.getFiles().get(2).url);
        for (int i = 0; i < 3; i++) {
            TextView label = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(com.taltatia.cicloud.R.id.text);
            // The labels are renumbered by position after the move, 图片1/3 to 图片3/3.
            assertEquals("图片" + (i + 1) + "/3", label.getText().toString());
        }
    }
}
