/*
 * A FrameLayout that, once attached to a window, has a CsjManger load a feed into itself at its
 * own width, and dismisses it on detach. Attach creates the manager and posts the load so it runs
 * after layout, when getWidth() has a value. Detach dismisses and nulls the manager, and the
 * posted task checks for that null.
 */
package com.taltatia.cicloud.common.custom.view.other;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taltatia.cicloud.common.communication.AdListener;
import com.taltatia.cicloud.common.communication.CsjManger;
import com.taltatia.cicloud.common.utils.MyUtil;

/**
 * Description : //封装一个onWind出现显示下banner
 */
public class BannerWrapView extends FrameLayout {
    /**
     * When false before attach, no manager is created and nothing loads.
     */
    private boolean isOk = true;

    public BannerWrapView(Context context) {
        super(context);
    }


    public BannerWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CsjManger csjManger;

    /**
     * Only read in onAttachedToWindow, so a change takes effect at the next attach.
     */
    public void setOk(boolean ok) {
        isOk = ok;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isOk) return;
        csjManger = new CsjManger();
        // Posting defers the load until after the first layout pass; called directly, getWidth()
        // would still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                // A detach before this runs has dismissed and dropped the manager: nothing to load.
                if (csjManger == null) return;
                // The view must be inflated with an Activity context, or this cast throws
                // ClassCastException.
                Activity activity = (Activity) getContext();
                int width = getWidth();
                csjManger.loadFeed(activity, new AdListener() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();

                    }

                    @Override
                    public void onFail(String msg) {
                        super.onFail(msg);
                        // A failed load is only logged, and the view stays empty.
                        MyUtil.log("wzpdd", "信息流广告失败" + msg);
                    }

                    @Override
                    public void onClose() {
                        super.onClose();
                    }
                }, BannerWrapView.this, width);
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager is null when isOk was false at attach or after an earlier detach.
        if (csjManger != null) {
            csjManger.dismiss();
            csjManger = null;
        }
    }
}
