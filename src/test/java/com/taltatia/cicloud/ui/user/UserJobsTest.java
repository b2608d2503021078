/*
 * Robolectric tests for the logged-in user's nickname and avatar screens. The nickname test clears
 * the field, then types a name and saves it with the bar button. Both avatar tests go through
 * pickAvatar, which writes a small file, picks it from the gallery and waits for the upload. One
 * checks the stored avatar path and downloads the stored bytes. The other sets a system property
 * before picking, so the upload fails.
 */
package com.taltatia.cicloud.ui.user;

import android.content.Intent;

import com.taltatia.cicloud.AccountSteps;
import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Nickname and avatar of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private final AppHost host = new AppHost();

    @Test
    public void nicknameIsSavedByTheBarButton() {
        AppHost.login();
        host.start(new Intent(host.app(), UserNicknameActivity.class));
        // With an empty field the bar button is disabled, so a blank nickname cannot be saved.
        host.type("iv_nickname", "");
        assertFalse(host.byId("tool_button").isEnabled());
        host.type("iv_nickname", "小明同学");
        host.tapId("tool_button");
        host.waitSeconds(1);
        assertEquals("小明同学", AppUser.getUserInfo().getNickname());
    }

    /**
     * Content of the picked file; the download in the upload test must return exactly these bytes.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    private void pickAvatar() throws Exception {
        AppHost.login();
        host.start(new Intent(host.app(), UserAvatarActivity.class));
        host.tapId("iv_open");
        host.tapText("从手机相册选择");
        // A temp file stands in for a gallery photo; AccountSteps.pick returns its path as the
        // gallery's choice.
        File image = File.createTempFile("avatar", ".png");
        Files.write(image.toPath(), PNG);
        AccountSteps.pick(host, image.getPath());
        host.waitSeconds(1);
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndShown() throws Exception {
        pickAvatar();
        assertTrue(host.current() instanceof UserAvatarActivity);
        assertTrue(host.texts().contains("修改成功"));
        String avatar = AppUser.getUserInfo().getAvatar();
        assertTrue(avatar.startsWith("user/avatar/"));
        // Builds the image URL from the stored avatar path and downloads it to compare with the
        // bytes sent.
        okhttp3.Request request = new okhttp3.Request.Builder().url(AppConfig.getImagePath(avatar)).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            assertArrayEquals(PNG, response.body().bytes());
        }
    }

    @Test
    public void avatarUploadWithExpiredCredentialsFails() throws Exception {
        // Set to -1 before the pick so the upload credentials have already expired.
        System.setProperty("server.ossTokenSeconds", "-1");
        try {
            pickAvatar();
        } finally {
            // Cleared in finally, so later tests get normal credentials even if the pick throws.
            System.clearProperty("server.ossTokenSeconds");
        }
        assertTrue(host.texts().contains("上传失败"));
        // A failed upload leaves the avatar empty.
        assertEquals("", AppUser.getUserInfo().getAvatar());
    }
}
