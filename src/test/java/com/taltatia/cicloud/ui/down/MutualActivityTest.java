/*
 * Drives the Wi-Fi transfer screen through AppHost and then talks to the phone's HTTP server on
 * port 5000 with MutualSteps requests and uploads. Tests that need the server call open first.
 * open starts the screen, taps the start button and answers the permission prompt. The After hook
 * backs out of every open transfer screen and deletes what the test wrote. Names carry a random
 * mark, so the cleanup in AAA removes only this run's uploads and leaves other files there alone.
 */
package com.taltatia.cicloud.ui.down;

import android.content.Intent;
import android.os.SystemClock;

import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.MutualSteps;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.utils.NetUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Random;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The Wi-Fi transfer: the screen, the phone's HTTP server and its page, upload, list and download. */
@RunWith(RobolectricTestRunner.class)
public class MutualActivityTest {
    private final AppHost host = new AppHost();
    /**
     * Eight characters of a random UUID are put into every uploaded name and into the listing
     * folder's name, so cleanup can find this test's files by substring.
     */
    private final String mark = UUID.randomUUID().toString().substring(0, 8);
    /**
     * Uploads land in AAA under the storage root, as the success reply in the upload test states.
     */
    private final File aaa = new File(MutualSteps.STORAGE, "AAA");
    private final File folder = new File(MutualSteps.STORAGE, "mutual-" + mark);

    @After
    public void closeAndClean() throws IOException {
        while (host.current() instanceof MutualActivity) host.back();
        // Deletes the tree deepest path first. Reverse order of the walked paths puts children
        // before their parent, and File.delete does nothing on a directory that still has entries.
        if (folder.exists()) Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        // listFiles gives null when AAA does not exist, for example when no upload ran, hence the
        // null check.
        File[] uploaded = aaa.listFiles((dir, name) -> name.contains(mark));
        if (uploaded != null) for (File file : uploaded) file.delete();
    }

    /**
     * The order matters: the screen must be showing before its button is tapped, and the
     * permission answer decides whether the server comes up at all.
     */
    private void open(boolean granted) {
        host.start(new Intent(host.app(), MutualActivity.class));
        host.tapText("开启传输服务");
        MutualSteps.answerPermissions(host, granted);
    }

    @Test
    public void openServesThePageAtTheShownAddressUntilClosed() throws IOException {
        open(true);
        // The address line joins the device IP from NetUtils with port 5000. The same string
        // vanishing after the close tap is how the test sees the screen reset.
        assertTrue(host.texts().contains("在电脑浏览器里访问地址\n http://" + NetUtils.getIp(host.app()) + ":5000"));
        MutualSteps.Reply page = MutualSteps.request("GET", "/");
        assertEquals(200, page.code);
        // The page must hold the upload form's target and the storage root path that the listing
        // routes start from.
        assertTrue(page.text().contains("action=\"/upload\"") && page.text().contains("\"/storage/emulated/0/\""));
        host.waitSeconds(0.5);
        host.tapText("关闭服务");
        assertFalse(host.texts().contains("在电脑浏览器里访问地址\n http://" + NetUtils.getIp(host.app()) + ":5000"));
        // Once the service is closed nothing listens on the port, so the request fails at the
        // socket instead of returning an HTTP code.
        assertThrows(SocketException.class, () -> MutualSteps.request("GET", "/"));
    }

    @Test
    public void refusedPermissionsLeaveTheServerOff() {
        open(false);
        assertTrue(host.texts().contains("请开启文件访问权限"));
        assertTrue(host.texts().contains("开启传输服务"));
        // After a refusal the start button is still there and the port stays closed.
        assertThrows(SocketException.class, () -> MutualSteps.request("GET", "/"));
    }

    @Test
    public void oneScreenAtATimeAndAnInterstitialAfterTwentySeconds() {
        // num counts the interstitials already shown; the test waits for it to rise by exactly
        // one.
        int shown = AppCache.getAdSource("interaction").num;
        long opened = SystemClock.uptimeMillis();
        MutualActivity first = (MutualActivity) host.start(new Intent(host.app(), MutualActivity.class));
        host.start(new Intent(host.app(), MutualActivity.class));
        // Starting a second transfer screen finishes the first, so two never stay open together.
        assertTrue(first.isFinishing());
        long quiet = opened;
        // Polls once a simulated second and gives up after 40 s of uptime. quiet holds the uptime
        // taken just before the wait during which the count changed, so it can be up to one second
        // early. An ad due 20 s after opening leaves quiet at 19 s or more, which the 19000 bound
        // allows.
        while (AppCache.getAdSource("interaction").num == shown && quiet - opened < 40000) {
            quiet = SystemClock.uptimeMillis();
            host.waitSeconds(1);
        }
        assertEquals(shown + 1, AppCache.getAdSource("interaction").num);
        assertTrue(quiet - opened >= 19000);
    }

    @Test
    public void everyFileOfAnUploadIsSavedWholeAndATakenNameGetsAPrefix() throws IOException {
        open(true);
        File one = randomFile("one-" + mark + ".bin");
        File two = randomFile("two-" + mark + ".bin");
        // Two files go in one request. The reply is the success text naming AAA, and it carries no
        // allow-origin header.
        MutualSteps.Reply reply = MutualSteps.upload(one, two);
        assertEquals("文件已成功保存到手机：内部存储/AAA/", reply.text());
        assertNull(reply.allowOrigin);
        // One is sent again while its name is taken, so the server must save it as "a" plus the
        // name, which the third comparison reads back.
        MutualSteps.upload(one);
        host.waitSeconds(1);
        assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(aaa, one.getName()).toPath()));
        assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(aaa, two.getName()).toPath()));
        assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(aaa, "a" + one.getName()).toPath()));
    }

    @Test
    public void aFileThatCannotBeSavedIsReportedAsAFailure() throws IOException {
        open(true);
        // The name is 8 + 243 + 4 = 255 characters. The first upload takes it, so the second must
        // add the "a" prefix, giving 256, and the reply to that second upload has to be the 500
        // failure text.
        File longName = randomFile(mark + "x".repeat(243) + ".bin");
        MutualSteps.upload(longName);
        MutualSteps.Reply reply = MutualSteps.upload(longName);
        assertEquals(500, reply.code);
        assertEquals("文件保存失败", reply.text());
        // The server still answers after the failure, so one unsaved file does not stop the
        // service.
        assertEquals(200, MutualSteps.request("GET", "/").code);
    }

    /**
     * Writes 5000 random bytes in a fresh temp directory, so the file has exactly the asked name
     * and a byte compare shows every byte arrived.
     */
    private File randomFile(String name) throws IOException {
        byte[] bytes = new byte[5000];
        new Random().nextBytes(bytes);
        File file = new File(Files.createTempDirectory("mutual").toFile(), name);
        Files.write(file.toPath(), bytes);
        file.deleteOnExit();
        return file;
    }

    @Test
    public void storageRoutesListFoldersFirstAndServeFilesInsideTheRootOnly() throws IOException {
        // Folders are made b then a, and files z then c, so any order in the listing comes from
        // the server's sort and not from creation order.
        new File(folder, "b").mkdirs();
        new File(folder, "a").mkdirs();
        Files.write(new File(folder, "z.txt").toPath(), "zz".getBytes());
        Files.write(new File(folder, "c.txt").toPath(), "ccc".getBytes());
        Files.write(new File(folder, ".hidden").toPath(), "h".getBytes());
        File outside = Files.createTempFile("mutual", ".txt").toFile();
        outside.deleteOnExit();
        open(true);
        String list = MutualSteps.request("GET", "/storage/emulated/0/" + folder.getName()).text();
        // Folders a and b come first, then the files c.txt and z.txt by name. Each entry has name,
        // time, size and isDirectory; c.txt has size 3 for its three bytes.
        assertTrue(list, list.matches("\\[\\{\"name\":\"a\".*\"isDirectory\":true},\\{\"name\":\"b\".*"
                + "\\{\"name\":\"c.txt\",\"time\":\\d+,\"size\":3,\"isDirectory\":false},\\{\"name\":\"z.txt\".*]"));
        // Names starting with a dot are left out of the listing.
        assertFalse(list.contains(".hidden"));
        assertEquals("ccc", MutualSteps.request("GET", "/storage/emulated/0/" + folder.getName() + "/c.txt").text());
        assertEquals(404, MutualSteps.request("GET", "/storage/emulated/0/" + folder.getName() + "/none.txt").code);
        // A path that climbs out of the storage root with .. to a real temp file must still get
        // 404.
        assertEquals(404, MutualSteps.request("GET", "/storage/emulated/0/../../.." + outside.getPath()).code);
        assertNull(MutualSteps.request("GET", "/storage/emulated/0/" + folder.getName()).allowOrigin);
    }
}
