/*
 * Opens the URL from the 'href' extra in an AppletWebView, with a title bar, a progress bar, and
 * back, close and reload buttons. Web view callbacks update the title and the progress. When a
 * page asks for a full-screen view such as video, it is shown in a black holder added over the
 * decor view, and the screen is forced to landscape until the page hides it. Back steps through
 * web history before finishing, and the lifecycle methods forward pause, resume and teardown to
 * the web view.
 */
package com.taltatia.cicloud.ui.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.web.AppWebListener;
import com.taltatia.cicloud.common.custom.view.web.AppletWebView;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.ui.web.presenter.BrowseWebPresenter;
import com.taltatia.cicloud.variety.tool.ClickTool;

public class BrowseWebActivity extends BaseActivity<BrowseWebPresenter> {

    @BindView(R.id.iv_bar)
    FrameLayout ivBar;
    @BindView(R.id.iv_title)
    TextView ivTitle;
    @BindView(R.id.iv_container)
    FrameLayout ivContainer;
    @BindView(R.id.bar_back)
    ImageView ivBack;
    @BindView(R.id.bar_close)
    ImageView ivClose;
    @BindView(R.id.iv_re_page)
    ImageView ivRePage;
    @BindView(R.id.iv_progress)
    ProgressBar ivPro;

    private AppletWebView ivWeb;//web界面


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_brower_web;
    }

    //是否可以键盘输入
    @Override
    protected boolean isEnableKeyboard() {
        return true;
    }

    //事件监听
    @Override
    public void setEventListener() {
        //返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //关闭界面
        ivClose.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Finishes at once without stepping back through web history.
                finish();
            }
        });
        //刷新界面
        ivRePage.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (ivWeb == null) {
                    return;
                }
                // Uses reLoadNoCache rather than reload; the click is ignored when no page was
                // opened.
                ivWeb.reLoadNoCache();
            }
        });
    }

    //初始化界面
    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        // Applied before the intent checks, so the padding is set even when no page loads.
        ivBar.setPadding(0, SizeUtil.getStatusBarHeight(), 0, 0);
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("href");
        // With no intent or an empty href, no web view is created, so ivWeb stays null and back
        // simply finishes.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ivWeb = new AppletWebView(this);
        ivContainer.addView(ivWeb, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivWeb.setAppWebListener(new AppWebListener() {
            @Override
            public void receiveTitle(String title) {
                super.receiveTitle(title);
                if (ivTitle == null) {
                    return;
                }
                ivTitle.setText(title);
            }

            @Override
            public void progress(int newProgress) {
                super.progress(newProgress);
                if (ivPro == null) {
                    return;
                }
                // At 100 the bar is hidden; any lower value, e.g. 40 when a new load starts, shows
                // it again and sets its level.
                if (newProgress == 100) {
                    ivPro.setVisibility(View.GONE);
                } else {
                    if (ivPro.getVisibility() == View.GONE) {
                        ivPro.setVisibility(View.VISIBLE);
                    }
                    ivPro.setProgress(newProgress);
                }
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
        ivWeb.loadUrl(url);
    }

    //显示视频界面
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    /**
     * Fills the parent; shared by the full-screen view and its holder.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while one is showing is refused by telling the caller its view is
        // already hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        BrowseWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        // Added to the decor view, so it covers the whole window, title bar included.
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        customViewCallback = callback;
    }

    //隐藏视频界面
    private void hideCustomView() {
        // Does nothing when no view is showing, so repeated hide calls have no effect.
        if (customView == null) {
            return;
        }

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Tells the web content the view is gone, then forces portrait rather than restoring any
        // earlier orientation.
        customViewCallback.onCustomViewHidden();
        ivWeb.setVisibility(View.VISIBLE);
        BrowseWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //全屏容器
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black, null));
            // Left padding equals the status bar height.
            setPadding(SizeUtil.getStatusBarHeight(), 0, 0, 0);
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch, so none reach the views underneath the holder.
            return true;
        }
    }

    //创建presenter
    @Override
    public BrowseWebPresenter newPresenter() {
        return new BrowseWebPresenter();
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //重写返回
    @Override
    public void onBackPressed() {
        if (ivWeb != null) {
            // Steps back through page history and finishes only when there is none left.
            if (ivWeb.canGoBack()) {
                ivWeb.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    //销毁
    @Override
    public void destory() {
        super.destory();
        // Releases the web view and clears the field, so the null checks in onPause and onResume
        // skip it.
        if (ivWeb != null) {
            ivWeb.clearSelf();
            ivWeb = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ivWeb != null) {
            ivWeb.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ivWeb != null) {
            ivWeb.onResume();
        }
    }
}
