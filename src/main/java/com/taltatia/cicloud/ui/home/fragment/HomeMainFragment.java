/*
 * Builds the home screen: a status-bar spacer, a grid of hot entries, a grid of tabs, a notice
 * line and a topic list, all inside pull-to-refresh. initView shows any HomeModel kept in AppCache
 * at once, then asks the presenter for a fresh page, and each pull asks again. resultPage ends the
 * refresh, rebuilds the grids and notice through initPage, refreshes the topic list and caches the
 * model. lastCode stores the code of the model last rendered, so initPage skips any model whose
 * code matches it.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.custom.view.layout.GridView;
import com.taltatia.cicloud.common.custom.view.layout.UpDownItemView;
import com.taltatia.cicloud.common.mvp.BaseFragment;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.ui.home.fragment.adapter.HomeTopicAdapter;
import com.taltatia.cicloud.ui.home.fragment.presenter.HomeMainPresenter;
import com.taltatia.cicloud.variety.model.index.HomeModel;
import com.taltatia.cicloud.variety.model.index.HomeTabsModel;
import com.taltatia.cicloud.variety.router.RouteLink;
import com.taltatia.cicloud.variety.tool.ClickTool;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class HomeMainFragment extends BaseFragment<HomeMainPresenter> implements View.OnClickListener {
    @BindView(R.id.iv_refresh)
    SmartRefreshLayout ivRefresh;
    @BindView(R.id.iv_tabs)
    GridView ivTabs;
    @BindView(R.id.iv_notify)
    TextView ivNotify;
    @BindView(R.id.iv_recycler)
    RecyclerView ivRecycler;
    @BindView(R.id.iv_bar)
    View ivBar;
    @BindView(R.id.iv_hot)
    GridView ivHot;
    private HomeTopicAdapter adapter;
    /**
     * Starts at 0, so a model whose lastCode is also 0 is skipped by initPage even on the first
     * call.
     */
    public  long              lastCode;

    @Override
    public HomeMainPresenter newPresenter() {
        return new HomeMainPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        // The spacer takes exactly the status bar height. The cast needs its parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivBar.getLayoutParams();
        layoutParams.height = SizeUtil.getStatusBarHeight();
        ivBar.setLayoutParams(layoutParams);

        adapter = new HomeTopicAdapter();
        ivRecycler.setAdapter(adapter);
        ivRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // Rendering the cached page first sets lastCode. A fresh page with the same code then
        // leaves the grids and notice untouched, while resultPage still refreshes the topic list
        // and the cache.
        HomeModel homePage = AppCache.getHomePage();
        if (homePage != null) {
            initPage(homePage);
        }

        ivRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                if (presenter == null) {
                    return;
                }
                // The spinner started by this pull is stopped in resultPage, which calls
                // finishRefresh before any other step.
                presenter.getPage();

            }
        });
        presenter.getPage();
    }

    @Override
    public void setEventListener() {

    }

    public void initPage(HomeModel homeModel) {
        if (homeModel.lastCode == lastCode) {
            return;
        }
        lastCode = homeModel.lastCode;
        // One RouteLink serves every click handler created in this call. Each handler captures its
        // own model and parses that model's href only when clicked.
        final RouteLink link = new RouteLink();

        List<HomeTabsModel> hot = homeModel.hots;
        // A null or empty hot list leaves the previous hot views in place instead of clearing
        // them. Each entry uses 18dp text and an icon matched with 2dp spacing.
        if (hot != null && hot.size() > 0) {
            ivHot.removeAllViews();
            for (int i = 0; i < hot.size(); i++) {
                final HomeTabsModel model = hot.get(i);
                final UpDownItemView view = new UpDownItemView(getContext());

                view.setImageSrc(model.img);
                view.setText(model.getName());
                view.setTextColor(getResources().getColor(R.color.text_color, null));
                view.setTextSize(SizeUtil.dp2px(18));
                view.setIconSizeMatch(SizeUtil.dp2px(2));
                view.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        link.toPage(Uri.parse(model.href), getContext());
                    }
                });

                ivHot.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        List<HomeTabsModel> tabs = homeModel.tabs;
        // Tabs follow the same rule as hot entries, but use 12dp text and a 45dp icon spaced by
        // 2dp.
        if (tabs != null && tabs.size() > 0) {
            ivTabs.removeAllViews();
            for (int i = 0; i < homeModel.tabs.size(); i++) {
                final HomeTabsModel model = homeModel.tabs.get(i);
                final UpDownItemView view = new UpDownItemView(getContext());

                view.setImageSrc(model.img);
                view.setText(model.getName());
                view.setTextColor(getResources().getColor(R.color.text_color, null));
                view.setTextSize(SizeUtil.dp2px(12));
                view.setIconSizeWithSpace(SizeUtil.dp2px(45), SizeUtil.dp2px(2));
                view.setOnClickListener(new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        link.toPage(Uri.parse(model.href), getContext());
                    }
                });

                ivTabs.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // homeModel.notify must not be null. Its title is set here, and its href is read from the
        // same model when the notice is clicked.
        ivNotify.setText(homeModel.notify.title);
        ivNotify.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                link.toPage(Uri.parse(homeModel.notify.href), getContext());
            }
        });
    }

    public void resultPage(HomeModel homeModel) {
        // Stopping the refresh first ends the spinner even when the result is null. A null model
        // changes nothing else and leaves the cache as it was.
        ivRefresh.finishRefresh();
        if (homeModel == null) {
            return;
        }
        initPage(homeModel);
        adapter.onRefresh(homeModel.topicTabModels);
        AppCache.saveHomePage(homeModel);
    }

    @Override
    public void onClick(View v) {

    }
}
