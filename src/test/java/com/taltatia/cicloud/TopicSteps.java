package com.taltatia.cicloud;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Start-command steps of the quiz screens: scroll:ID_NAME (the finger drags the view with that
 * id up to its end, as to load more) and hold:CLASS (a long press on the topmost visible view of
 * that class, e.g. hold:PhotoView in the image preview).
 */
public final class TopicSteps {
    private TopicSteps() {
    }

    public static void scroll(AppHost host, String idName) {
        View view = host.byId(idName);
        host.onMain(() -> view.scrollBy(0, Math.max(view.getHeight(), 1) * 50));
        host.settle();
    }

    public static void hold(AppHost host, String className) {
        View view = host.find(v -> v.getClass().getSimpleName().equals(className));
        if (view == null) throw new IllegalArgumentException("no visible " + className);
        // A finger held longer than the long-press timeout, then lifted: the down event is dated
        // that long ago, so the view's gesture detector sees the long press when the looper runs.
        long down = SystemClock.uptimeMillis() - ViewConfiguration.getLongPressTimeout() - 100;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        host.onMain(() -> view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0)));
        host.settle();
        host.onMain(() -> view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0)));
        host.settle();
    }
}
