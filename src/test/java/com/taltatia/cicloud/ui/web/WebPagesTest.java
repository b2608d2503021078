/*
 * Robolectric tests for the in-app browser, the web host's pages, downloaded applets, the
 * page-to-app bridge and file downloads. PageEngine and SystemDownloads shadow the web view and
 * the system downloader. PageEngine loads pages, taps links, calls the bridge and logs the scripts
 * the app evaluates. The call helper clears that log, makes a bridge call and keeps only the lines
 * that answer that call's id. The After hook lets every page allow going back again once a test
 * ends.
 */
package com.taltatia.cicloud.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltatia.cicloud.AccountSteps;
import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.PageEngine;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.SystemDownloads;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.utils.FileUtils;
import com.taltatia.cicloud.ui.down.DownActivity;
import com.taltatia.cicloud.ui.home.HomeActivity;
import com.taltatia.cicloud.ui.main.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser, the web host's pages, applets, the page bridge and file downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageEngine.class, SystemDownloads.class})
public class WebPagesTest {
    private final AppHost host = new AppHost();

    // A test may make the page refuse back; resetting here keeps that from leaking into the next
    // test.
    @After
    public void pageLetsGo() {
        PageEngine.setToBack("true");
    }

    private String title() {
        return ((TextView) host.byId("iv_title")).getText().toString();
    }

    private String lastUrl() {
        // URL the shadowed web view loaded last.
        return shadowOf(PageEngine.webView(host)).getLastLoadedUrl();
    }

    /** The page calls the bridge; the scripts the app evaluated in answer. */
    private String call(String method, String params) {
        // Drains earlier lines first so only scripts evaluated after this call are read.
        PageEngine.newLines();
        long id = PageEngine.callNative(host, method, params);
        host.waitSeconds(1);
        StringBuilder answers = new StringBuilder();
        for (String line : PageEngine.newLines()) {
            // A bridge answer carries the call's id as "{id:N," so scripts for other calls are
            // dropped.
            if (line.contains("{id:" + id + ",")) answers.append(line);
        }
        return answers.toString();
    }

    // Logs in, starts the app, opens the 学习 tab and waits two seconds for the applet to be fetched
    // and shown.
    private void openStudy() {
        AppHost.login();
        host.launch();
        host.tapText("学习");
        host.waitSeconds(2);
        assertTrue(host.current() instanceof AppletActivity);
    }

    @Test
    public void browserShowsTheTitleWalksBackThroughHistoryAndReloadsWithoutCache() {
        host.launch();
        host.tapText("《用户协议》");
        host.waitSeconds(1);
        assertTrue(host.current() instanceof BrowseWebActivity);
        assertEquals("用户协议", title());
        // The same stub server under the name localhost; the token check in a later test shows the
        // app treats this host as outside its own pages.
        String other = BackendServer.get().baseUrl().replace("127.0.0.1", "localhost") + "common/textRules?name=yuanbao";
        PageEngine.tapLink(host, other);
        host.waitSeconds(1);
        assertEquals("元宝规则", title());
        PageEngine.newLines();
        host.tapId("iv_re_page");
        host.waitSeconds(1);
        // The refresh button reloads the current page without its cache.
        assertTrue(PageEngine.newLines().contains("page reload without cache: " + other));
        // Back goes through the page history to the agreement page before it leaves the browser.
        host.tapId("bar_back");
        host.waitSeconds(1);
        assertEquals("用户协议", title());
        // Close leaves the browser at once, back to the splash screen.
        host.tapId("bar_close");
        assertTrue(host.current() instanceof SplashActivity);
    }

    @Test
    public void webHostPageIsAskedBeforeBackAndLinksElsewhereOpenTheBrowser() {
        AppHost.login();
        host.launch();
        host.tapText("开通会员");
        host.waitSeconds(1);
        assertTrue(host.current() instanceof AppWebActivity);
        // The vip page is the web host plus a hash route.
        assertEquals(AppConfig.getWebHost() + "#/pages/funds/vip/vip", lastUrl());
        // With the page saying "false", back is refused and the screen stays.
        PageEngine.setToBack("false");
        host.back();
        assertTrue(host.current() instanceof AppWebActivity);
        String elsewhere = BackendServer.get().baseUrl().replace("127.0.0.1", "localhost") + "common/textRules?name=yuanbao";
        // Routing to a page off the web host answers success and opens it in the plain browser.
        assertTrue(call("route", "{\"url\":\"" + elsewhere + "\"}").contains("method:'success'"));
        assertTrue(host.current() instanceof BrowseWebActivity);
        host.back();
        // Once the page allows it, back leaves to the home screen.
        PageEngine.setToBack("true");
        host.back();
        assertTrue(host.current() instanceof HomeActivity);
    }

    @Test
    public void appletIsDownloadedCheckedUnpackedReusedAndFetchedAgainWhenStale() throws Exception {
        openStudy();
        // Applet files live under files/apple/study: the zip in download, the unpacked pages in
        // html, and md5.txt.
        File root = new File(host.app().getFilesDir(), "apple/study");
        File zip = new File(root, "download/html.zip");
        // md5.txt holds the MD5 of the downloaded zip.
        assertEquals(md5(zip), FileUtils.fileToString(new File(root, "md5.txt")));
        assertEquals(Uri.fromFile(new File(root, "html")) + "/index.html", lastUrl());
        assertEquals("学习", title());
        host.tapId("iv_finish");
        // With the zip gone but md5.txt and the unpacked pages kept, opening the tab again does
        // not download it.
        assertTrue(zip.delete());
        host.tapText("学习");
        host.waitSeconds(2);
        assertFalse(zip.exists());
        host.tapId("iv_finish");
        // Once md5.txt no longer matches, the next open fetches the zip again.
        FileUtils.insertToFileWrite(new File(root, "md5.txt"), "stale");
        host.tapText("学习");
        host.waitSeconds(2);
        assertTrue(zip.exists());
    }

    @Test
    public void appletLinkCarriesPageParamsAndBarAndAMissingAppletOffersRetry() {
        openStudy();
        // bar=1 hides the title bar, and params is passed to the page decoded as urlParams.
        call("route", "{\"url\":\"ttw://com.taltatia.cicloud/ui/web/AppletActivity?name=study&page=index.html&params=day%3D3&bar=1\"}");
        host.waitSeconds(1);
        assertEquals(View.GONE, host.current().findViewById(R.id.iv_bar).getVisibility());
        assertTrue(shadowOf(PageEngine.webView(host)).getLastEvaluatedJavascript().contains("\"urlParams\":\"day\\u003d3\""));
        // An applet the server does not have leaves the page showing a retry prompt.
        call("route", "{\"url\":\"ttw://com.taltatia.cicloud/ui/web/AppletActivity?name=nosuch\"}");
        host.waitSeconds(1);
        assertTrue(host.texts().contains("加载失败,点击重试"));
    }

    @Test
    public void bridgeAnswersRequestsRoutesAndRefusals() {
        openStudy();
        assertTrue(call("request", "{\"url\":\"android/getTopicTabPage\",\"method\":\"post\","
                + "\"contentType\":\"application/x-www-form-urlencoded\",\"data\":\"\"}").contains("成语填字"));
        // Bridge error codes as answered: 1 for a route that is not a link, 10 for an unknown
        // screen, 100 for a failed share.
        assertTrue(call("route", "{\"url\":\"nothing\"}").contains("{\"code\":1,\"msg\":\"格式错误\"}"));
        assertTrue(call("route", "{\"url\":\"ttw://com.taltatia.cicloud/ui/NoSuchActivity\"}").contains("\"code\":10"));
        // A title holding "../" is refused, and so are empty params below.
        assertTrue(call("shareFile", "{\"src\":\"" + BackendServer.get().baseUrl() + "files/guide.txt\",\"title\":\"../../x.txt\"}")
                .contains("{\"code\":100,\"msg\":\"分享失败\"}"));
        assertTrue(call("shareFile", "{\"src\":\"" + BackendServer.get().baseUrl() + "files/guide.txt\"}").contains("result:true"));
        // Empty params cannot be read as a share request, so the share fails with code 100.
        assertTrue(call("shareFile", "").contains("{\"code\":100,\"msg\":\"分享失败\"}"));
        assertTrue(call("request", "{\"url\":\"android/getTopicTabPage\"}").contains("成语填字"));
    }

    @Test
    public void aLoadingAfterAnAlertShowsTheSpinnerWithoutTheIcon() {
        openStudy();
        // A type 1 alert, then a type 0 loading right after it.
        PageEngine.callNative(host, "showLoading", "{\"title\":\"已保存\",\"type\":1}");
        PageEngine.callNative(host, "showLoading", "{\"title\":\"加载中\",\"type\":0}");
        host.waitSeconds(0.5);
        assertTrue(host.byId("progress_wheel").isShown());
        // The loading replaces the alert: the spinner shows and the alert's icon view is gone.
        assertNull(host.find(v -> ((View) v).getId() == R.id.iv_img));
    }

    @Test
    public void imagePickedInThePageIsFoundByUpload() throws Exception {
        openStudy();
        // The picked image must sit in the gallery folder on external storage; the seed image is
        // copied there.
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM");
        gallery.mkdirs();
        String picked = Files.copy(new File("stubs/server/data/images/seed/topic_1.png").toPath(),
                new File(gallery, "topic_1.png").toPath(), StandardCopyOption.REPLACE_EXISTING).toString();
        PageEngine.callNative(host, "chooseImage", "{}");
        host.settle();
        AccountSteps.pick(host, picked);
        String reply = call("upload", "{\"files\":[\"http://androidfile" + picked + "\"],\"dir\":\"web\"}");
        assertTrue(reply, reply.contains("method:'success'") && reply.contains("\"path\":\"web/"));
        WebView view = PageEngine.webView(host);
        // The web view client serves that same address from the file, as image/png and without an
        // Access-Control-Allow-Origin header.
        WebResourceResponse shown = shadowOf(view).getWebViewClient()
                .shouldInterceptRequest(view, PageEngine.request("http://androidfile" + picked, new HashMap<>()));
        assertEquals("image/png", shown.getMimeType());
        assertNull(shown.getResponseHeaders().get("Access-Control-Allow-Origin"));
    }

    @Test
    public void loginGoesOnlyToTheAppsOwnPagesAndFilePagesGetNoUniversalAccess() {
        openStudy();
        WebView view = PageEngine.webView(host);
        // File pages may not reach other origins, and https pages may not load http content.
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // On the app's own page the login script carries the token.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"token\":"));
        PageEngine.tapLink(host, BackendServer.get().baseUrl().replace("127.0.0.1", "localhost") + "common/textRules?name=yuanbao");
        host.waitSeconds(1);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("NativeCyyz.jsLoad"));
        // On a page off the web host the bridge is loaded but the token is not passed.
        assertFalse(shadowOf(view).getLastEvaluatedJavascript().contains("\"token\":"));
    }

    @Test
    public void pageFileIsDownloadedThroughTheSystemAndOpened() {
        host.launch();
        host.tapText("《用户协议》");
        host.waitSeconds(1);
        // A link to a file opens the download screen instead of a page.
        PageEngine.tapLink(host, "/files/guide.txt");
        host.waitSeconds(1);
        assertTrue(host.current() instanceof DownActivity);
        host.tapText("下载");
        host.waitSeconds(1);
        // The system download lands in the app's external Downloads folder under cicloud/download.
        File saved = new File(host.app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cicloud/download/guide.txt");
        assertTrue(FileUtils.fileToString(saved).startsWith("答题云学习指南"));
        // Drains intents sent so far, so the list below holds only the one from 查看.
        host.takeHandedOut();
        host.tapText("查看");
        List<Intent> out = host.takeHandedOut();
        assertEquals("text/plain", out.get(0).getType());
    }

    @Test
    public void failedDownloadFallsBackToTheBrowser() {
        String url = BackendServer.get().baseUrl() + "files/missing.txt";
        host.start(new Intent(host.app(), DownActivity.class).putExtra("href", url));
        host.tapText("下载");
        host.waitSeconds(1);
        // When the download fails, the URL is handed to an outside browser instead.
        List<Intent> out = host.takeHandedOut();
        assertEquals(Intent.ACTION_VIEW, out.get(0).getAction());
        assertEquals(url, out.get(0).getDataString());
        // The download screen closes after handing off, so nothing is in front.
        assertTrue(host.current() == null);
    }

    // Reads the whole file into one MD5 digest.
    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (FileInputStream in = new FileInputStream(file)) {
            digest.update(in.readAllBytes());
        }
        // A positive BigInteger printed as %032x gives 32 lowercase hex digits, with the leading
        // zeros kept.
        return String.format("%032x", new java.math.BigInteger(1, digest.digest()));
    }
}
