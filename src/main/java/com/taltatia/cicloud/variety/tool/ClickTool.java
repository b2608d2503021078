/*
 * Lets click handling run at most once per delay window. setViewClicks wraps one listener and
 * attaches that wrapper to every view passed in. The wrapper forwards a click only when
 * isFastClick reports that at least 400 ms have passed since the last accepted click. Because
 * lastClickTime is static, all wrapped views and all other isFastClick callers share that one
 * window. The nested listener classes repeat the same check with their own timestamps.
 */
package com.taltatia.cicloud.variety.tool;

import android.view.View;

public class ClickTool {

    public static void setViewClicks(final View.OnClickListener listener, View... views) {
        View.OnClickListener wrapper=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()){
                    listener.onClick(v);
                }
            }
        };
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(wrapper);
        }
    }

    private static long lastClickTime;
    private final static int MIN_CLICK_DELAY_TIME = 400;

    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // A rejected click does not update lastClickTime. With last = 1000 and a click at 1300,
        // the gap is 300 and the click is dropped; a click at 1450 is measured against 1000, so it
        // passes.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
    public static abstract class OnMultiClickListener implements View.OnClickListener {
        // 两次点击按钮之间的点击间隔不能少于400毫秒
        private static final int MIN_CLICK_DELAY_TIME = 400;
        /**
         * This is static, so every instance of every subclass shares one window. A click on one
         * button blocks clicks on another for 400 ms.
         */
        private static long lastClickTime;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onMultiClick(v);
            }
        }

        public abstract void onMultiClick(View v);
    }

    /**
     * 多次点击事件
     * 防止快速点击
     **/
    public static abstract class OnMultiTimeClickListener implements View.OnClickListener {
        // 两次点击按钮之间的最小点击间隔（毫秒），由构造参数指定
        private int MIN_CLICK_DELAY_TIME = 500;
        /**
         * This is per instance and starts at 0, so the first click always passes and each listener
         * throttles only itself.
         */
        private long lastClickTime;

        public OnMultiTimeClickListener(int minClickDelayTime) {
            MIN_CLICK_DELAY_TIME = minClickDelayTime;
        }

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onMultiClick(v);
            }
        }

        public abstract void onMultiClick(View v);
    }
}
