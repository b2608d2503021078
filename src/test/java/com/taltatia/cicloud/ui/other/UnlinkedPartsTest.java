/*
 * Opens screens and helpers that other screens do not reach and checks their basic behaviour. Each
 * listed screen must start and lay out, and the book-store screen must return its callback. The
 * plugin fix must fail at loading its native library on the host. Activities start through
 * AppHost, and the last test calls a private method by reflection.
 */
package com.taltatia.cicloud.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.iBookStar.views.YmWebView;
import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.common.hotfix.DexManger;
import com.taltatia.cicloud.test.TestOk;
import com.taltatia.cicloud.ui.article.ArticleChooseActivity;
import com.taltatia.cicloud.ui.article.ArticleStyleActivity;
import com.taltatia.cicloud.ui.invent.WeatherInventActivity;
import com.taltatia.cicloud.ui.video.VideoHuaActivity;
import com.taltatia.cicloud.ui.video.VideoPlActivity;
import com.tb.mob.saas.YmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parts of the first commit that nothing in the app links to. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedPartsTest {
    private final AppHost host = new AppHost();

    @Test
    public void screensOpenWithTheirLayouts() {
        // The listed screens are opened as a logged-in user.
        AppHost.login();
        for (Class<?> cls : new Class<?>[]{ArticleChooseActivity.class, ArticleStyleActivity.class,
                VideoPlActivity.class, VideoHuaActivity.class, WeatherInventActivity.class}) {
            Activity activity = host.start(new Intent(host.app(), cls));
            // Each screen must be the class asked for and hold exactly one root view in its
            // content frame.
            assertEquals(cls, activity.getClass());
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertEquals(1, content.getChildCount());
        }
    }

    @Test
    public void bookStoreTitleClosesWithItsCallBack() {
        Activity activity = host.start(new Intent(host.app(), YmActivity.class).putExtra("callBack", "cb-1"));
        assertTrue(host.byId("a_webView") instanceof YmWebView);
        host.tapId("a_h5_title_iv");
        // Tapping the title icon finishes with result code 200 and returns the same callBack extra
        // that the screen was started with.
        assertTrue(activity.isFinishing());
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("cb-1", shadowOf(activity).getResultIntent().getStringExtra("callBack"));
    }

    @Test
    public void pluginFixStopsAtTheNativeLibraryTheHostLacks() throws Exception {
        // fixClazz is private, so it is reached by reflection. invoke wraps whatever the method
        // throws in InvocationTargetException.
        Method fixClazz = DexManger.class.getDeclaredMethod("fixClazz", Class.class);
        fixClazz.setAccessible(true);
        try {
            fixClazz.invoke(new DexManger(host.app()), TestOk.class);
        } catch (InvocationTargetException e) {
            // The cause must be an UnsatisfiedLinkError whose message names hotfix-lib.
            assertTrue(e.getCause() instanceof UnsatisfiedLinkError);
            assertTrue(e.getCause().getMessage().contains("hotfix-lib"));
            return;
        }
        // Reaching this line means invoke returned normally, which the test counts as a failure.
        throw new AssertionError("the fix ran without its native library");
    }
}
