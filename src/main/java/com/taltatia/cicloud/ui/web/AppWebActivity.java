/*
 * Shows a web page in full screen. initView sizes a status-bar spacer, builds an AppletWebView in
 * the container, wires its listener and loads the "href" extra. The listener drives the progress
 * bar and forwards the page's back and fullscreen-video requests. Back presses first leave
 * fullscreen video, then go back in web history or close the activity.
 */
package com.taltatia.cicloud.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.web.AppWebListener;
import com.taltatia.cicloud.common.custom.view.web.AppletWebView;
import com.taltatia.cicloud.common.custom.view.web.WebBack;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.SizeUtil;

public class AppWebActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance for the life of the process: only the first load
     * skips the cache.
     */
    private static boolean isCache;

    @BindView(R.id.iv_container)      FrameLayout ivContainer;
    @BindView(R.id.iv_progress)       ProgressBar ivPro;
    @BindView(R.id.iv_status_bar)     View ivStatusBar;

    private AppletWebView ivWeb;

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_app_web;
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        // Sets the spacer's height to the status bar height; the cast assumes a LinearLayout
        // parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ivStatusBar.getLayoutParams();
        params.height = SizeUtil.getStatusBarHeight();
        ivStatusBar.setLayoutParams(params);

        String href = intent.getStringExtra("href");
        // With no href, ivWeb stays null, so back presses just finish and the lifecycle methods
        // skip the web view.
        if (TextUtils.isEmpty(href)) {
            return;
        }
        ivWeb = new AppletWebView(this);
        ivContainer.addView(ivWeb, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivWeb.setAppWebListener(new AppWebListener() {
            @Override
            public void receiveTitle(String title) {
                super.receiveTitle(title);
            }

            @Override
            public void progress(int newProgress) {
                super.progress(newProgress);

                if (ivPro == null) return;
                // At 100 the bar is hidden; a lower value shows it again and sets the value, so a
                // new navigation after a finished one makes it visible again.
                if (newProgress == 100) {
                    ivPro.setVisibility(View.GONE);
                } else {
                    if (ivPro.getVisibility() == View.GONE)
                        ivPro.setVisibility(View.VISIBLE);
                    ivPro.setProgress(newProgress);
                }
            }

            @Override
            public void goBack() {
                super.goBack();
                // A back request from the page takes the same path as the hardware back key.
                onBackPressed();
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        ivWeb.registerDocument(this);
        // Both branches load the same URL; only the first load in the process also sets
        // LOAD_NO_CACHE.
        if (isCache) {
            ivWeb.loadUrl(href);
        } else {
            ivWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            ivWeb.loadUrl(href);
            isCache = true;
        }
    }

    /**
     * 视频播放全屏
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);



    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        // Top padding keeps the video below the status bar, and attaching to the decor view puts
        // it above the whole activity layout.
        fullscreenContainer = new BrowseWebActivity.FullscreenHolder(this);
        fullscreenContainer.setPadding(0, SizeUtil.getStatusBarHeight(), 0, 0);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        // These two fields mark fullscreen as active for onBackPressed and hideCustomView.
        customView = view;
        customViewCallback = callback;
    }
    private void hideCustomView() {
        if (customView == null)
            return;

        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The page's callback is told before its field is cleared, and the web view is made
        // visible again.
        customViewCallback.onCustomViewHidden();
        ivWeb.setVisibility(View.VISIBLE);
        customViewCallback = null;
    }
    /**
     * Black holder whose onTouchEvent always returns true, so touches reaching it are consumed.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black,null));
        }
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down goes to onBackPressed and is reported as consumed, so the default key
        // handling skips it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        if (ivWeb != null) {
            // While fullscreen video is shown, back only tells the page to leave fullscreen; the
            // fields are cleared only in hideCustomView.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }

            // On a true result, web history is popped when possible, otherwise the activity
            // finishes; a false result leaves the page as is.
            ivWeb.toBack(new WebBack() {
                @Override
                public void onBackListener(boolean isBack) {
                    if (!isBack) return;
                    if (ivWeb.canGoBack()) {
                        ivWeb.goBack();
                        return;
                    }
                    finish();

                }
            });
        } else finish();
    }

    @Override
    public void destory() {
        super.destory();

        // Nulling the field after clearSelf makes onPause, onResume and onBackPressed skip the web
        // view.
        if(ivWeb != null) {
            ivWeb.clearSelf();
            ivWeb = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(ivWeb != null) ivWeb.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(ivWeb != null) ivWeb.onResume();
    }

    @Override
    public void setEventListener() {

    }

    @Override
    protected boolean isEnableKeyboard() {
        return true;
    }

}
