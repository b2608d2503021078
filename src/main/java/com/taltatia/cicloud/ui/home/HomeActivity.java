/*
 * Main screen that hosts five bottom-navigation tabs and reacts to launch intents, upgrade checks
 * and EventBus messages. initView builds the tabs and then asks the presenter for upgrade and
 * plugin data, while onNewIntent repeats the jump and the upgrade check when the running activity
 * is reused. Fragment state is deliberately not saved or restored, so the tabs are always rebuilt
 * from scratch. Results from the presenter come back through resultUpgrade, and the unread badge
 * on the message tab is refreshed on resume and when a swapMessage event arrives.
 */
package com.taltatia.cicloud.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.google.gson.Gson;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.update.DownloadApkInfo;
import com.taltatia.cicloud.common.custom.update.Executor;
import com.taltatia.cicloud.common.custom.update.RequestInterceptor;
import com.taltatia.cicloud.common.custom.update.RequestListener;
import com.taltatia.cicloud.common.custom.update.UpdateAppUtils;
import com.taltatia.cicloud.common.custom.view.navigation.BottomBaseItemView;
import com.taltatia.cicloud.common.custom.view.navigation.BottomNavigationListener;
import com.taltatia.cicloud.common.custom.view.navigation.BottomNavigationView;
import com.taltatia.cicloud.common.custom.view.navigation.CustomTabEntity;
import com.taltatia.cicloud.common.custom.view.navigation.MyCustomTabEntity;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.ui.home.fragment.HomeImFragment;
import com.taltatia.cicloud.ui.home.fragment.HomeMainFragment;
import com.taltatia.cicloud.ui.home.fragment.HomeMyFragment;
import com.taltatia.cicloud.ui.home.fragment.HomeTooleFragment;
import com.taltatia.cicloud.ui.home.fragment.HomeTopicFragment;
import com.taltatia.cicloud.ui.home.presenter.HomePresenter;
import com.taltatia.cicloud.ui.web.AppletActivity;
import com.taltatia.cicloud.variety.database.DictionaryTable;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.emu.EventCode;
import com.taltatia.cicloud.variety.model.other.JumpActModel;
import com.taltatia.cicloud.variety.router.RouteLink;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity<HomePresenter> {

    @BindView(R.id.iv_navigation)
    BottomNavigationView ivNavigation;

    /**
     * Skipping super means the framework saves no instance state for this activity, fragments
     * included.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不在onSaveInstanceState里面保存fragment状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment key before super.onCreate stops the FragmentManager from
        // recreating old tab fragments alongside the new ones that initFragments adds.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when the existing activity receives a new launch intent, so jump links also work
        // while the app is already open.
        super.onNewIntent(intent);
        toPage(intent);
        presenter.getUpgrade();
    }
    /**
     * Reads a JSON "data" extra shaped like JumpActModel; only the type "activity" is acted on,
     * and its url is handed to RouteLink.
     */
    private void toPage(Intent intent) {
        if (intent == null) return;
        final String data = intent.getStringExtra("data");
        if (TextUtils.isEmpty(data)) return;
        // Malformed JSON, a JSON null or a null type all throw inside this block and are dropped
        // silently, leaving the user on the home screen.
        try {
            final JumpActModel jumpModel = new Gson().fromJson(data, JumpActModel.class);
            switch (jumpModel.type) {
                case "activity":
                    new RouteLink().toPage(Uri.parse(jumpModel.url), this);
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setEventListener() {
    }

    @Override
    public HomePresenter newPresenter() {
        return new HomePresenter();
    }

    /**
     * Runs the update flow for the given package info: a non-cancelable dialog asks before the
     * download settings page is opened, and a denied request simply cancels.
     */
    public void resultUpgrade(DownloadApkInfo data) {
        new UpdateAppUtils(this, data).setGoSettingInterceptor(new RequestInterceptor() {
            @Override
            public void interceptor(final Executor executor) {
                final NormalDialog dialog = new NormalDialog(HomeActivity.this);
                // The user must choose OK or cancel, because one of executor.next() or
                // executor.cancel() has to run for the update flow to continue or stop.
                dialog.setCancelable(false);
                dialog.setDialogTitle("下载提示")
                        .setDialogContent("需要开启下载管理,确定是否打开下载配置界面")
                        .setOkButton("确定", new ClickTool.OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                dialog.dismiss();
                                executor.next();
                            }
                        })
                        .setCancelButton("取消", new ClickTool.OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                dialog.dismiss();
                                executor.cancel();
                            }
                        })
                        .show();
            }
        }).setOnDeniedInterceptor(new RequestInterceptor() {
            @Override
            public void interceptor(Executor executor) {
                executor.cancel();
            }
        }).update(new RequestListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState)
    {
        // Tabs are built before toPage runs, so any routed page opens on top of a ready home
        // screen.
        initFragments();
        toPage(intent);
        presenter.getUpgrade();
        presenter.getPlugin();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes the message badge each time the screen returns to the front, e.g. after a chat
        // is read.
        setImUnRead();
    }

    private void initFragments() {
        // The two lists are matched by index: the entity at position n is the tab label for the
        // fragment at position n.
        List<Fragment> mFragments = new ArrayList<>();
        List<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new MyCustomTabEntity("首页", R.drawable.ic_tab_home_0, R.drawable.ic_tab_home_1));
        mFragments.add(new HomeMainFragment());
        mTabEntities.add(new MyCustomTabEntity("学习", R.drawable.ic_study_icon1, R.drawable.ic_study_icon1));
        mFragments.add(new HomeTopicFragment());
        mTabEntities.add(new MyCustomTabEntity("工具", R.drawable.tab_gongju_1, R.drawable.tab_gongju_2));
        mFragments.add(new HomeTooleFragment());
        mTabEntities.add(new MyCustomTabEntity("消息", R.drawable.ic_tab_message_0, R.drawable.ic_tab_message_1));
        mFragments.add(new HomeImFragment());
        mTabEntities.add(new MyCustomTabEntity("我的", R.drawable.ic_tab_my_0, R.drawable.ic_tab_my_1));
        mFragments.add(new HomeMyFragment());


        ivNavigation.setListener(new BottomNavigationListener() {
            //学习页不切换tab，而是打开小程序页面
            @Override
            public void onSelectItem(BottomBaseItemView view, int position,
                    com.taltatia.cicloud.common.custom.view.navigation.Executor executor) {
                // Position 1 is the "学习" tab; cancelling keeps the current tab selected while
                // AppletActivity opens with name "study".
                if (position == 1) {
                    executor.cancel();
                    Intent intent =new Intent(HomeActivity.this, AppletActivity.class);
                    intent.putExtra("name","study");
                    startActivity(intent);
                } else {
                    executor.next();
                }
            }
        });

        // The fragments are placed into the container R.id.iv_container, and the listener set
        // above is in place before the tabs exist.
        ivNavigation.setTabData(mTabEntities, mFragments, this, R.id.iv_container);
    }

    private void setImUnRead() {
        int unReadCount = DictionaryTable.getUnReadCount();
        // Index 3 is the "消息" tab in the order built by initFragments; reordering the tabs
        // requires changing this index.
        ivNavigation.showMsg(3, unReadCount);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed, so the key-up does not trigger a second action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The task goes to the background without finishing, so the tabs and their state are still
        // there when the user comes back.
        moveTaskToBack(true);//返回时将应用退到后台，不关闭activity
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread, so badge updates and presenter calls run where views may be
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(Message msg) {
        if (msg.what == EventCode.swapMessage) {
            setImUnRead();
        }
        if (msg.what == 6) {
            //刷新vip
            presenter.getVipTime();
        }
    }

}
