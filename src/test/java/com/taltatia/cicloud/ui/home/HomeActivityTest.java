/*
 * Runs the logged-in home screen against the test BackendServer. Each test logs a fresh user in,
 * starts HomeActivity and taps tabs, views or texts. It then checks what is shown or which
 * activity the app asked to start. Most starts are read from Robolectric's shadow queue instead of
 * being followed, so after such a tap home stays in front. Deep links, the agreement link and
 * logout lead to real screens that the test then checks. AppConfig.versionCode is static and
 * shared between tests: the update tests lower it, and the After hook puts it back to 15.
 */
package com.taltatia.cicloud.ui.home;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.hotfix.DexDown;
import com.taltatia.cicloud.common.hotfix.DexDownModel;
import com.taltatia.cicloud.common.hotfix.HoxManger;
import com.taltatia.cicloud.common.utils.FileUtils;
import com.taltatia.cicloud.office.ton.TonYon;
import com.taltatia.cicloud.ui.account.LoginActivity;
import com.taltatia.cicloud.ui.account.BindTelActivity;
import com.taltatia.cicloud.ui.home.fragment.HomeImFragment;
import com.taltatia.cicloud.ui.home.fragment.HomeMainFragment;
import com.taltatia.cicloud.ui.home.fragment.HomeMyFragment;
import com.taltatia.cicloud.ui.home.fragment.HomeTooleFragment;
import com.taltatia.cicloud.ui.message.MessageCommonActivity;
import com.taltatia.cicloud.ui.scan.ScanFilterActivity;
import com.taltatia.cicloud.ui.topic.WordImgTopicActivity;
import com.taltatia.cicloud.ui.web.AppletActivity;
import com.taltatia.cicloud.ui.web.BrowseWebActivity;
import com.taltatia.cicloud.variety.database.CommonTable;
import com.taltatia.cicloud.variety.model.message.SocketCommonModel;
import com.taltatia.cicloud.variety.model.message.SocketEventModel;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;
import com.taltatia.cicloud.variety.router.PageRouter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five-tab home of a logged-in user, its tabs, deep links, update, plugin and VIP refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final AppHost host = new AppHost();
    private UserLoginModel user;

    @Before
    public void logIn() {
        // The user's token is what the VIP tests pass to the server when they set an expiry.
        user = AppHost.login();
    }

    @After
    public void installedVersion() {
        // Puts the version back after the update tests set it to 14 so that the server's 1.5.0
        // release looks newer.
        AppConfig.versionCode = 15L;
    }

    private HomeActivity start() {
        host.start(new Intent(host.app(), HomeActivity.class));
        // One second gives the home page's requests to the test server time to answer before the
        // caller reads the screen.
        host.waitSeconds(1);
        return (HomeActivity) host.current();
    }

    /** Taps a tab of the bottom bar; what it starts is left for started(). */
    private void tab(int position) {
        // The bar's children are the tabs in order. Here index 1 opens the applet, 2 the tools, 3
        // the messages and 4 the My page.
        ViewGroup bar = (ViewGroup) host.byId("iv_navigation");
        host.onMain(() -> bar.getChildAt(position).performClick());
        host.idle();
    }

    /** Taps the view (or its clickable parent) as a user would, a moment after the last tap. */
    private void click(View view) {
        host.waitSeconds(0.5);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        host.onMain(target::performClick);
        host.idle();
    }

    private View showing(String text) {
        List<View> found = new ArrayList<>();
        // Searches every window, dialogs included, and reads views on the main thread. get(0)
        // throws when no shown view has exactly that text.
        for (View window : host.windows()) host.onMain(() -> collect(window, text, found));
        return found.get(0);
    }

    private static void collect(View view, String text, List<View> found) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    private void tap(String text) {
        host.waitSeconds(0.5);
        host.tapText(text);
    }

    /** The activity the app asked for since the last call (not started). */
    private Intent started() {
        // Removes and returns the oldest recorded start, or null when none is left. Because each
        // call uses one up, tests read it straight after the tap that caused the start.
        return shadowOf(host.app()).getNextStartedActivity();
    }

    private Fragment shown(HomeActivity home) {
        // The tab on screen is the one fragment that is not hidden; null if every fragment is
        // hidden.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (!f.isHidden()) return f;
        return null;
    }

    private static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown, non-empty TextViews count, collected depth-first. The messages test uses it
        // to read the badge inside a single tab.
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(textsIn(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void tabsShowTheirFragmentsStudyOpensTheAppletAndBackKeepsTheApp() {
        HomeActivity home = start();
        assertTrue(shown(home) instanceof HomeMainFragment);
        tab(4);
        assertTrue(shown(home) instanceof HomeMyFragment);
        tab(1);
        Intent applet = started();
        assertEquals(AppletActivity.class.getName(), applet.getComponent().getClassName());
        // Study opens the applet as its own screen under the name "study", and the My tab that was
        // showing stays selected.
        assertEquals("study", applet.getStringExtra("name"));
        assertTrue(shown(home) instanceof HomeMyFragment);
        host.back();
        // Back on home moves the task to the background and does not finish the activity.
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void deepLinkOpensItsPageOnStartAndOnNewIntent() {
        String rules = BackendServer.get().baseUrl() + "common/textRules?name=yuanbao";
        // The href is percent-encoded so that its own query survives inside the deep link's query.
        String link = "ttw://com.taltatia.cicloud/ui/web/BrowseWebActivity?href=" + android.net.Uri.encode(rules);
        com.taltatia.cicloud.HomeSteps.deepLink(host, link);
        assertTrue(host.current() instanceof BrowseWebActivity);
        assertEquals(rules, host.current().getIntent().getStringExtra("href"));
        host.back();
        assertTrue(host.current() instanceof HomeActivity);
        // The second link reaches the home that is already running, which is the new-intent path
        // named in the test.
        com.taltatia.cicloud.HomeSteps.deepLink(host, link);
        assertTrue(host.current() instanceof BrowseWebActivity);
    }

    @Test
    public void aDeepLinkValueKeepsItsEscapes() {
        // %2B must arrive unchanged, not decoded to + or to a space.
        String href = "http://127.0.0.1:1/?q=a%2Bb";
        com.taltatia.cicloud.HomeSteps.deepLink(host, "ttw://com.taltatia.cicloud/ui/web/BrowseWebActivity?href="
                + android.net.Uri.encode(href));
        assertEquals(href, host.current().getIntent().getStringExtra("href"));
    }

    @Test
    public void aReloadWithoutAContextStartsItsPage() {
        // With a null context the router must still start the page, here seen in the shadow queue.
        host.onMain(() -> PageRouter.newInstance().startReLoadActivity(BindTelActivity.class, null));
        assertEquals(BindTelActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void homePageDrawsTheServerPageAndFollowsItsLinks() {
        start();
        // 开通会员 comes from the page data the server sends for home.
        assertTrue(host.texts().contains("开通会员"));
        click(showing("成语填字"));
        Intent topic = started();
        assertEquals(WordImgTopicActivity.class.getName(), topic.getComponent().getClassName());
        // The idiom tile opens the topic screen with type 1.
        assertEquals(1, topic.getIntExtra("type", 0));
        click(host.byId("iv_notify"));
        // The notify icon opens a web page whose href ends with the rules path on the test server.
        assertTrue(started().getStringExtra("href").endsWith("common/textRules?name=yuanbao"));
    }

    @Test
    public void aCachedHomePageStillShowsTheHots() {
        Activity first = start();
        // The first home is finished and a second started, so the second draws from what the first
        // cached.
        host.onMain(first::finish);
        host.settle();
        start();
        assertTrue(host.texts().contains("开通会员"));
    }

    @Test
    public void aMessageForAFragmentOfAClosedScreenIsDropped() {
        HomeActivity home = start();
        Fragment main = shown(home);
        host.onMain(home::finish);
        host.settle();
        // Posts a toast for a fragment whose activity has finished. The test passes as long as
        // this call does not throw.
        host.onMain(() -> ToastUtil.show(main, "网络错误"));
    }

    @Test
    public void toolsTabOpensTheToolsAndListsSavedFilesNewestFirst() throws IOException {
        File word = new File(TonYon.getOfficeDir(host.app(), "word"), "word_1.docx");
        File excel = new File(TonYon.getOfficeDir(host.app(), "excel"), "excel_2.xls");
        Files.write(word.toPath(), new byte[]{1});
        Files.write(excel.toPath(), new byte[]{2});
        word.setLastModified(1_000_000L);
        // Timestamps of 2,000,000 ms against 1,000,000 ms make the excel file the newer one, so it
        // must be listed above the word file.
        excel.setLastModified(2_000_000L);
        HomeActivity home = start();
        tab(2);
        host.settle();
        assertTrue(shown(home) instanceof HomeTooleFragment);
        List<String> texts = host.texts();
        assertTrue(texts.indexOf("excel_2.xls") < texts.indexOf("word_1.docx"));
        click(host.byId("iv_scan"));
        Intent scan = started();
        assertEquals(ScanFilterActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("scan", scan.getStringExtra("type"));
        tap("分享");
        // The share goes out as a chooser, and its EXTRA_INTENT holds the send intent that carries
        // the file's type.
        Intent share = host.takeHandedOut().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // The lowest row: the older file.
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", share.getType());
        tap("删除");
        // Delete removes the word file both from disk and from the list.
        assertFalse(word.exists());
        assertFalse(host.texts().contains("word_1.docx"));
    }

    private static long receive(String sender, String name, String title) {
        // Builds the socket payload as JSON and stores it as a received message. The returned row
        // id is what a later event refers to.
        SocketCommonModel model = new Gson().fromJson("{\"uid\":\"" + sender + "\",\"name\":\"" + name
                + "\",\"icon\":\"\",\"time\":1700000000,\"title\":\"" + title + "\",\"content\":\"" + title + "\"}",
                SocketCommonModel.class);
        return CommonTable.receiveCommon(model, false).id;
    }

    @Test
    public void messagesTabListsConversationsAndFollowsUpdates() {
        receive("u1", "老师", "第一条");
        receive("u2", "同学", "第二条");
        HomeActivity home = start();
        tab(3);
        host.settle();
        assertTrue(shown(home) instanceof HomeImFragment);
        List<String> texts = host.texts();
        // The later message puts 同学 above 老师. After the event, u1's third message moves 老师 back to
        // the top.
        assertTrue(texts.indexOf("同学") < texts.indexOf("老师"));
        SocketEventModel event = new SocketEventModel();
        event.id = receive("u1", "老师", "第三条");
        // A bus Message with what 1 and the event as obj tells the list that a row changed. It is
        // posted on the main thread.
        host.onMain(() -> {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = event;
            EventBus.getDefault().post(message);
        });
        host.settle();
        texts = host.texts();
        assertTrue(texts.indexOf("老师") < texts.indexOf("同学"));
        assertTrue(texts.contains("第三条"));
        // Three messages were received, and the messages tab's badge must read 3.
        assertTrue(textsIn(((ViewGroup) host.byId("iv_navigation")).getChildAt(3)).contains("3"));
        click(showing("老师"));
        Intent open = started();
        assertEquals(MessageCommonActivity.class.getName(), open.getComponent().getClassName());
        // Opening a conversation passes the sender's uid.
        assertEquals("u1", open.getStringExtra("uid"));
    }

    @Test
    public void myTabShowsTheUserCopiesTheInviteAndOpensItsScreens() {
        // The VIP expiry is set one hour ahead, in Unix seconds.
        BackendServer.get().setVip(user.getToken(), System.currentTimeMillis() / 1000 + 3600);
        start();
        tab(4);
        host.waitSeconds(1);
        assertTrue(host.texts().contains(user.getUserInfo().getNickname()));
        // For a VIP that has not expired the icon's drawable level is 1.
        assertEquals(1, ((ImageView) host.byId("iv_vip")).getDrawable().getLevel());
        assertTrue(((ViewGroup) host.byId("iv_ad_con")).getChildCount() > 0);
        tap("复制");
        assertTrue(host.texts().contains("复制成功"));
        ClipboardManager clipboard = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the user's invite code.
        assertEquals(user.getUserInfo().getInvite(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(host.byId("iv_bind_tel"));
        assertEquals(BindTelActivity.class.getName(), started().getComponent().getClassName());
        tap("用户协议");
        assertTrue(host.current() instanceof BrowseWebActivity);
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLogin() {
        start();
        tab(4);
        tap("退出登录");
        tap("确定");
        host.waitSeconds(1);
        assertTrue(host.current() instanceof LoginActivity);
        // After confirming, the login screen is in front and the session is gone.
        assertFalse(AppUser.isLogin());
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() {
        AppConfig.versionCode = 14L;
        // Version 14 is below the release the server offers. Granting install requests lets the
        // apk be handed to the installer.
        shadowOf(host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        start();
        assertTrue(host.texts().contains("发现新版本 1.5.0"));
        tap("立即更新");
        host.waitSeconds(1);
        // The first intent handed out is a VIEW of the apk with the package-archive type.
        Intent install = host.takeHandedOut().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDisabledDownloadManagerIsAskedForAndNoUpdateDoesNothing() {
        AppConfig.versionCode = 14L;
        android.content.pm.PackageInfo downloads = new android.content.pm.PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // Registers a downloads provider package and disables it, so tapping update must ask to
        // enable it instead of queueing a download.
        shadowOf(host.app().getPackageManager()).installPackage(downloads);
        host.app().getPackageManager().setApplicationEnabledSetting(downloads.packageName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        HomeActivity home = start();
        tap("立即更新");
        assertTrue(host.texts().contains("下载提示"));
        tap("取消");
        assertFalse(host.texts().contains("下载提示"));
        // After the cancel tap no download request was queued.
        assertEquals(0, shadowOf((DownloadManager) host.app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        AppConfig.versionCode = 15L;
        // At version 15, both a null result and a release with the equal versionCode 15 must leave
        // the update button away.
        host.onMain(() -> {
            home.resultUpgrade(null);
            home.resultUpgrade(new Gson().fromJson("{\"versionCode\":15,\"downloadUrl\":\"x\"}",
                    com.taltatia.cicloud.common.custom.update.DownloadApkInfo.class));
        });
        assertFalse(host.texts().contains("立即更新"));
    }

    @Test
    public void thePluginIsDownloadedCheckedAndMovedInOnTheNextStart() throws Exception {
        start();
        host.waitSeconds(1);
        File root = new File(host.app().getFilesDir(), "plugin_hox");
        byte[] served = Files.readAllBytes(new File(root, "download/dexjava.apk").toPath());
        // The MD5 is written as 32 hex digits. %032x restores the leading zeros that BigInteger's
        // number drops.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(served)));
        assertEquals(md5, FileUtils.fileToString(new File(root, "download/md5.txt")));
        // init moves the checked apk into hox and removes the download folder.
        HoxManger.init(host.app());
        assertTrue(new File(root, "hox/dexjava.apk").exists());
        assertFalse(new File(root, "download").exists());
        host.back();
        // A restart with the apk already in place does not download it again.
        start();
        host.waitSeconds(1);
        assertFalse(new File(root, "download").exists());
        // An MD5 of 0123 cannot match the served file, so the download must not keep dexjava.apk.
        DexDownModel wrong = new Gson().fromJson("{\"md5\":\"0123\",\"path\":\"" + BackendServer.get().baseUrl()
                + "download/dexjava.apk\"}", DexDownModel.class);
        new DexDown(wrong, host.app()).startDownload(new CompositeDisposable());
        host.waitSeconds(1);
        assertFalse(new File(root, "download/dexjava.apk").exists());
    }

    @Test
    public void vipPurchaseRefreshesTheStoredVipTime() {
        start();
        // Sets an expiry 30 days of 86400 s each ahead, in Unix seconds.
        long expected = System.currentTimeMillis() / 1000 + 30 * 86400;
        BackendServer.get().setVip(AppUser.getToken(), expected);
        // What the page's JsCallNative.updateVip posts after a purchase.
        host.onMain(() -> {
            Message message = Message.obtain();
            message.what = 6;
            EventBus.getDefault().post(message);
        });
        host.waitSeconds(1);
        // The user info is turned into a Gson tree to read its vip field as a number.
        assertEquals(expected, new Gson().toJsonTree(AppUser.getUserInfo()).getAsJsonObject().get("vip").getAsLong());
    }
}
