/*
 * Checks the cold start. The Application sets up its parts, and a first launch shows a privacy
 * dialog with two answers. Once the consent mark is stored, later launches skip the dialog.
 * host.launch starts the app from its launcher entry, and AppCache.getAppMark reads the stored
 * consent. Each test starts from no login and, unless it sets the mark itself, no consent.
 */
package com.taltatia.cicloud.ui.main;

import android.app.Activity;

import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.ui.account.LoginActivity;
import com.taltatia.cicloud.ui.account.fragment.WechatLoginFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: the Application's set-up, the consent dialog and the way to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void applicationStartsItsParts() {
        MyApplication app = MyApplication.getMyApplication();
        assertNotNull(app.getAppUser());
        // A fresh install has no logged-in user.
        assertFalse(AppUser.isLogin());
        assertTrue(app.initOpencv());
        // The reward table starts empty in a fresh database.
        assertEquals(0, LitePal.where("id > ?", "0").count(com.taltatia.cicloud.variety.database.RewardTable.class));
    }

    @Test
    public void agreeingAfterReadingThePolicyStoresTheMarkAndOpensTheWechatLogin() {
        host.launch();
        host.tapText("《隐私政策》");
        host.waitSeconds(1);
        // The browser covers the consent dialog; back closes it and the dialog shows again.
        assertFalse(host.texts().contains("温馨提示"));
        host.back();
        // Back from the policy page shows the consent dialog again, still unanswered.
        assertTrue(host.texts().contains("温馨提示"));
        host.tapText("同意");
        host.waitSeconds(1);
        // Agreeing stores the mark, and the login screen opens with the WeChat login fragment as
        // its first fragment.
        assertTrue(AppCache.getAppMark());
        Activity activity = host.current();
        assertTrue(activity instanceof LoginActivity);
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0)
                instanceof WechatLoginFragment);
    }

    @Test
    public void decliningClosesTheApp() {
        host.launch();
        host.tapText("取消");
        assertFalse(AppCache.getAppMark());
        // Declining stores no mark and leaves no activity in front.
        assertTrue(host.current() == null);
    }

    @Test
    public void noDialogOnceAgreed() {
        // The mark is stored before launch, so the dialog must not appear and the login screen
        // follows directly.
        AppCache.setAppMark();
        AppHost.startedAgain();
        host.launch();
        host.waitSeconds(1);
        assertFalse(host.texts().contains("温馨提示"));
        assertTrue(host.current() instanceof LoginActivity);
    }
}
