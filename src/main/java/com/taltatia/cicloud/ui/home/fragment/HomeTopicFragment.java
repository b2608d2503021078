/*
 * Shows a list of topic tabs with a loading overlay that can retry, and a top bar that opens a web
 * page. `initView` installs the retry listener and then asks the presenter for the first page.
 * `resultPage` accepts the loaded list. A null list switches the overlay to its failure state. Any
 * other list fills the recycler through a new HomeTopicAdapter.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.adapter.MyLayoutManager;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;
import com.taltatia.cicloud.common.mvp.BaseFragment;
import com.taltatia.cicloud.ui.home.fragment.adapter.HomeTopicAdapter;
import com.taltatia.cicloud.ui.home.fragment.presenter.HomeTopicPresenter;
import com.taltatia.cicloud.variety.model.topic.TopicTabModel;
import com.taltatia.cicloud.variety.router.RouterAppWeb;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.List;

/**
 * 主题
 */

public class HomeTopicFragment extends BaseFragment<HomeTopicPresenter> {


    @BindView(R.id.iv_loading)
    LoadingLayout ivLoading;
    @BindView(R.id.iv_recycler)
    RecyclerView ivRecycler;
    @BindView(R.id.iv_bar)
    PageBarView ivBar;

    /**
     * Holds the adapter created by the most recent successful `resultPage`, and is null before
     * that.
     */
    private HomeTopicAdapter adapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_topic;
    }

    @Override
    public HomeTopicPresenter newPresenter() {
        return new HomeTopicPresenter();
    }

    @Override
    public void setEventListener() {


        // The bar's click goes through the multi-click listener and opens `RouterAppWeb.toChuTi`
        // for the current context.
        ivBar.setMtClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                RouterAppWeb.toChuTi(getContext());
            }
        });

    }


    @Override
    public void initView(Intent intent, Bundle b) {

        // The retry listener checks `presenter` for null before use. It then puts the overlay back
        // into its loading state and requests the page again, which leads to a new `resultPage`
        // call.
        ivLoading.addReLoadingListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (presenter == null) {
                    return;
                }
                ivLoading.onLoading();
                presenter.getPage();
            }
        });

        presenter.getPage();

    }


    /**
     * Null is the failure signal here. An empty list still counts as success and shows an empty
     * recycler.
     */
    public void resultPage(List<TopicTabModel> result) {
        if (result == null) {
            ivLoading.finishFail();
            return;

        }
        ivLoading.finishOk();
        // Every successful result builds a new adapter and layout manager. A retry therefore
        // replaces the previous list instead of appending to it.
        adapter = new HomeTopicAdapter();

        ivRecycler.setLayoutManager(new MyLayoutManager(getContext()));
        ivRecycler.setAdapter(adapter);

        adapter.onRefresh(result);


    }


}
