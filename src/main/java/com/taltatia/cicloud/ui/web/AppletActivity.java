/*
 * Hosts an applet page inside an AppletWebView. It reads the home page, name and optional
 * URL-encoded params from the launching Intent. It then either reuses an AppletModel cached in a
 * process-wide map keyed by name, or asks the presenter to fetch one, which arrives through
 * resultPage. initPage hands the model to AppletDown: on success the web view loads the local base
 * directory plus href, and on failure the loading layout shows an error. Back, close and the
 * hardware back key all pass through the web view's toBack check before going back in history or
 * finishing, and destory releases the banner manager, the web view and the download container.
 */
package com.taltatia.cicloud.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.communication.AdListener;
import com.taltatia.cicloud.common.communication.CsjManger;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.custom.view.web.AppWebListener;
import com.taltatia.cicloud.common.custom.view.web.AppletDown;
import com.taltatia.cicloud.common.custom.view.web.AppletWebView;
import com.taltatia.cicloud.common.custom.view.web.WebBack;
import com.taltatia.cicloud.common.custom.view.web.model.AppletModel;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.ui.web.presenter.AppletPresenter;
import com.taltatia.cicloud.variety.tool.ClickTool;

import io.reactivex.disposables.CompositeDisposable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AppletActivity extends BaseActivity<AppletPresenter> {

    @BindView(R.id.iv_loading)
    LoadingLayout ivLoading;
    @BindView(R.id.iv_bar)
    FrameLayout ivBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_container)
    FrameLayout ivContainer;
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.iv_tools)
    ImageView ivTools;
    @BindView(R.id.iv_title)
    TextView ivTitle;
    @BindView(R.id.iv_space)
    View ivSpace;
    @BindView(R.id.iv_ad)
    FrameLayout ivAd;

    /**
     * Created in code by initWeb rather than bound from the layout. It is set to null in destory,
     * so the callbacks that check for null do nothing after teardown.
     */
    private AppletWebView ivWeb;//web容器
    /**
     * Taken from the 'page' extra and written into the model's href before each download, so one
     * cached model can open at a different page on each launch.
     */
    private String homePage;//首页
    private String appletName;//小程序名
    private CompositeDisposable compositeDisposable;
    private CsjManger csjManger;
    /**
     * Holds the 'params' extra after URL-decoding; if decoding throws, the raw string is kept. It
     * reaches the web view only when non-empty.
     */
    private String params;

    /**
     * Static, so a model fetched once is reused by later instances of this activity for the life
     * of the process. The key is the 'name' extra, which HashMap accepts even when it is null.
     */
    private static Map<String, AppletModel> haveModel = new HashMap<>();


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_applet;
    }

    //是否可以键盘输入
    @Override
    protected boolean isEnableKeyboard() {
        return true;
    }

    //设置点击监听
    @Override
    public void setEventListener() {
        //返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //关闭按钮
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the web view was never created, close at once instead of asking toBack.
                if (ivWeb == null) {
                    finish();
                    return;
                }
                ivWeb.toBack(new WebBack() {
                    @Override
                    public void onBackListener(boolean isNext) {
                        // toBack reports through a callback; finishing happens only when it passes
                        // isNext as true, so the page can stop the close.
                        if (!isNext) {
                            return;
                        }
                        finish();
                    }
                });
            }
        });
        //工具界面~刷新界面
        ivTools.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (ivWeb == null) {
                    return;
                }
                // Reloads the current page; the click is ignored before the web view exists.
                ivWeb.reload();
            }
        });
    }

    //界面的初始化
    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        //设置预留值
        LinearLayout.LayoutParams spaceParam = (LinearLayout.LayoutParams) ivSpace.getLayoutParams();
        // Sizes the spacer to the status bar height so the title bar sits below the status bar.
        spaceParam.height = SizeUtil.getStatusBarHeight();
        ivSpace.setLayoutParams(spaceParam);
        // The 'bar' extra defaults to 0, which shows the title bar; any other value, such as 1,
        // hides it.
        if (intent.getIntExtra("bar", 0) == 0) {
            ivBar.setVisibility(View.VISIBLE);
        } else {
            ivBar.setVisibility(View.GONE);
        }
        homePage = intent.getStringExtra("page");
        appletName = intent.getStringExtra("name");
        params = intent.getStringExtra("params");
        if (!TextUtils.isEmpty(params)) {
            try {
                // Standard URL decoding, e.g. 'a%3D1%26b%3D2' becomes 'a=1&b=2'.
                params = URLDecoder.decode(params, "UTF-8");
                MyUtil.log("wzpdd", "参数:" + params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The web view must exist before initPage runs, because both the cached path below and the
        // download success callback use ivWeb without a null check.
        initWeb();
        //重新加载
        ivLoading.addReLoadingListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // A retry repeats the server fetch rather than only the download, even when the
                // first attempt used a cached model.
                ivLoading.onLoading();
                presenter.getPage(appletName);
            }
        });
        //首先判断是否有
        AppletModel model = haveModel.get(appletName);
        // A cache hit skips the network request and goes straight to the download.
        if (model != null) {
            initPage(model);
        } else {
            //处理小程序
            ivLoading.onLoading();
            presenter.getPage(appletName);
        }
    }

    private void initPage(AppletModel model) {
        // Created lazily so that repeated calls, such as retries, share one container, which
        // destory disposes.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        ivTitle.setText(model.getAliasName());
        // Changes href on the model object itself, which is the same instance held in haveModel.
        model.setHref(homePage);
        AppletDown down = new AppletDown(model, getApplication());
        down.setOnAppleLoadingListener(new AppletDown.OnAppleLoadingListener() {
            @Override
            public void onSuccess(String baseDir, String href) {
                // Callbacks can arrive after the screen is closing; isFinishing or a null
                // presenter means the views are left untouched.
                if (isFinishing() || presenter == null) {
                    return;
                }
                ivWeb.setBaseDir(baseDir);
                if (!TextUtils.isEmpty(params)) {
                    ivWeb.setUrlParams(params);
                }
                // No separator is inserted, e.g. base dir '/data/x/' with href 'index.html' gives
                // '/data/x/index.html'.
                ivWeb.loadUrl(baseDir + href);
                ivLoading.finishOk();
            }

            @Override
            public void onFail(String msg) {
                if (isFinishing() || presenter == null) {
                    return;
                }
                ivLoading.finishFail();
                ToastUtil.show(AppletActivity.this, msg);
            }
        });
        down.startDownload(compositeDisposable);
    }

    //服务器监控返回数据
    public void resultPage(AppletModel model) {
        // A null model shows the failure state, whose reload listener calls getPage again; nothing
        // is cached.
        if (model == null) {
            ivLoading.finishFail();
            return;
        }
        // Cached before the download starts, so later instances reuse the model even if this
        // download fails.
        haveModel.put(appletName, model);
        initPage(model);
    }

    //初始化web
    private void initWeb() {
        ivWeb = new AppletWebView(this);
        ivContainer.addView(ivWeb, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivWeb.setAppWebListener(new AppWebListener() {
            @Override
            public void receiveTitle(String title) {
                // Empty titles are ignored, so the alias name set in initPage stays shown.
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                ivTitle.setText(title);
            }

            @Override
            public void goBack() {
                super.goBack();
                // A back request from the page takes the same toBack path as the back button.
                onBackPressed();
            }

            @Override
            public void showAd(AdListener listener) {
                super.showAd(listener);
                // The page asks for a banner, which is loaded into the ivAd container.
                showAdBanner(listener);
            }
        });
        ivWeb.registerDocument(this);
    }

    //显示广告
    private void showAdBanner(AdListener listener) {
        // Created on the first banner request and reused afterwards; destory dismisses it.
        if (csjManger == null) {
            csjManger = new CsjManger();
        }
        // Passes the container's current width, which is 0 if it has not been laid out yet.
        csjManger.loadBanner(this, listener, ivAd, ivAd.getWidth());
    }

    //创建presenter
    @Override
    public AppletPresenter newPresenter() {
        return new AppletPresenter();
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the key on ACTION_DOWN and returns true, so the default back handling does not
        // run as well.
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
            // The web view is asked first; if it allows leaving, the activity steps back in page
            // history and finishes only when there is no history left.
            ivWeb.toBack(new WebBack() {
                @Override
                public void onBackListener(boolean isNext) {
                    if (!isNext) {
                        return;
                    }
                    if (ivWeb.canGoBack()) {
                        ivWeb.goBack();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    //销毁界面调用
    @Override
    public void destory() {
        super.destory();
        // Releases the ad manager, then the web view, then disposes the pending download work.
        if (csjManger != null) {
            csjManger.dismiss();
            csjManger = null;
        }
        if (ivWeb != null) {
            ivWeb.clearSelf();
            ivWeb = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause and resume to the web view so its state follows the activity.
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
