/*
 * Checks the answer history list. Two tests place a fresh TopicHistoryAdapter with fixed header
 * and footer flags into the real screen's RecyclerView to check scrolling and footer state. A
 * third answers 21 questions, opens the history from "我的", loads the next page at the end and
 * opens a row.
 */
package com.taltatia.cicloud.ui.topic;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.TopicSteps;
import com.taltatia.cicloud.ui.topic.adapter.TopicHistoryAdapter;
import com.taltatia.cicloud.variety.model.topic.TopicHistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Answer history: pages of 20 through the footer, and a row opens the answer in review mode. */
@RunWith(RobolectricTestRunner.class)
public class TopicHistoryActivityTest {
    private final AppHost host = new AppHost();

    /** A tap, then the time a finger takes to the next one (the app ignores taps within 400 ms). */
    private void tap(String text) {
        // Waiting after each tap keeps the next tap from being dropped.
        host.tapText(text);
        host.waitSeconds(0.5);
    }

    private void tapId(String idName) {
        host.tapId(idName);
        host.waitSeconds(0.5);
    }

    /** The history screen's list, made to show the history adapter with header and footer as given over rows empty rows. */
    private RecyclerView showing(boolean header, boolean footer, int rows) {
        // Later calls reuse the open screen, so login and start happen only once.
        if (!(host.current() instanceof TopicHistoryActivity)) {
            AppHost.login();
            host.start(new Intent(host.app(), TopicHistoryActivity.class));
            host.waitSeconds(1);
        }
        // The anonymous subclass pins the header and footer flags to the given values.
        TopicHistoryAdapter adapter = new TopicHistoryAdapter((TopicHistoryActivity) host.current()) {
            @Override
            public boolean isOpenHeader() {
                return header;
            }

            @Override
            public boolean isOpenFooter() {
                return footer;
            }
        };
        // The rows are the same empty model repeated, which is enough for layout.
        adapter.onRefresh(Collections.nCopies(rows, new TopicHistoryModel()));
        RecyclerView list = (RecyclerView) host.byId("iv_recycler");
        // The adapter is swapped on the main thread; settle then lets layout run.
        host.onMain(() -> list.setAdapter(adapter));
        host.settle();
        return list;
    }

    @Test
    public void aListScrollsToTheEndWhoseHeaderOrFooterIsOffAndLoadsNothingThere() {
        AtomicInteger calls = new AtomicInteger();
        RecyclerView list = showing(true, false, 30);
        ((TopicHistoryAdapter) list.getAdapter()).setOnLoadListener(footer -> calls.incrementAndGet());
        TopicSteps.scroll(host, "iv_recycler");
        showing(false, true, 30);
        ((TopicHistoryAdapter) list.getAdapter()).setOnRefreshListener(header -> calls.incrementAndGet());
        TopicSteps.scroll(host, "iv_recycler");
        // Scrolls up by 50 list heights to reach the top with the header off; the refresh listener
        // must stay uncalled too.
        host.onMain(() -> list.scrollBy(0, -list.getHeight() * 50));
        host.settle();
        assertEquals(0, calls.get());
    }

    @Test
    public void headerAndFooterShowTheirStateInViewsMadeAgain() {
        RecyclerView list = showing(true, true, 0);
        TopicHistoryAdapter adapter = (TopicHistoryAdapter) list.getAdapter();
        host.onMain(adapter::finishLoadMoreWithNoMoreData);
        // Setting the same adapter again rebuilds its views, so the "无更多数据" state must come from
        // the adapter, not from old views.
        host.onMain(() -> list.setAdapter(adapter));
        host.settle();
        assertEquals(2, Collections.frequency(host.texts(), "无更多数据"));
    }

    @Test
    public void historyPagesThroughTheFooterAndARowOpensReviewMode() {
        String token = AppHost.login().getToken();
        // 21 answers, one more than a page of 20, so a second page exists.
        for (int i = 0; i < 21; i++) TopicTestSupport.answerOne(token, 4);
        host.launch();
        host.waitSeconds(1);
        tap("我的");
        tapId("iv_top_his");
        host.waitSeconds(1);
        assertTrue(host.current() instanceof TopicHistoryActivity);
        RecyclerView list = (RecyclerView) host.byId("iv_recycler");
        assertEquals(21, list.getAdapter().getItemCount());
        TopicSteps.scroll(host, "iv_recycler");
        host.waitSeconds(1);
        // The count grows by one after the end is reached, for the 21st answer.
        assertEquals(22, list.getAdapter().getItemCount());
        host.onMain(() -> list.scrollToPosition(0));
        host.waitSeconds(0.5);
        assertTrue(host.texts().contains("生活常识"));
        assertTrue(host.texts().stream().anyMatch(t -> t.equals("回答正确") || t.equals("回答错误")));
        // Taps whichever of the two question texts is shown.
        tap(host.texts().contains("一年有几个季度？") ? "一年有几个季度？" : "下列哪些是哺乳动物？");
        host.waitSeconds(1);
        assertTrue(host.current() instanceof WordImgTopicActivity);
        assertTrue(host.current().getIntent().getLongExtra("tid", 0) > 400);
        // Review mode: no "提交答案" button, and "正确答案：" is shown.
        assertFalse(host.texts().contains("提交答案"));
        assertTrue(host.texts().contains("正确答案："));
    }
}
