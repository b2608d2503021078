/*
 * Displays a list of find-page entries inside a loading layout that can show a loading, success or
 * failure state. initView sizes the title under the status bar, attaches the adapter and the
 * reload action, and then asks the presenter for the page. resultPage takes either the list from
 * the network or, when the network load failed, the page kept in AppCache. Whatever list is shown
 * is written back to the cache, so a later failed load can still show it.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.custom.adapter.MyLayoutManager;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;
import com.taltatia.cicloud.common.mvp.BaseFragment;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.ui.home.fragment.adapter.HomeFindAdapter;
import com.taltatia.cicloud.ui.home.fragment.presenter.HomeFindPresenter;
import com.taltatia.cicloud.variety.model.other.HomeFindModel;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.List;

public class HomeFindFragment extends BaseFragment<HomeFindPresenter> implements View.OnClickListener {
    @BindView(R.id.iv_recycler)
    RecyclerView ivRecycler;
    @BindView(R.id.iv_title)
    TextView ivTitle;
    @BindView(R.id.iv_loading)
    LoadingLayout ivLoading;
    private HomeFindAdapter adapter;

    @Override
    public void initView(Intent intent, Bundle bundle) {
        // The title grows by the status bar height and gets the same top padding, so its 46dp text
        // area sits just below the bar. With a 72px bar at 3x density the height is 72 + 138 =
        // 210px. The cast needs the title's parent to be a LinearLayout.
        int statusBarHeight = SizeUtil.getStatusBarHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivTitle.getLayoutParams();
        layoutParams.height = statusBarHeight + SizeUtil.dp2px(46);
        ivTitle.setPadding(0, statusBarHeight, 0, 0);
        ivTitle.setLayoutParams(layoutParams);

        adapter = new HomeFindAdapter(this);
        ivRecycler.setLayoutManager(new MyLayoutManager(getContext()));
        ivRecycler.setAdapter(adapter);

        ivLoading.addReLoadingListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Retrying puts the layout back into its loading state before asking again, so a
                // retry after finishFail shows progress until resultPage runs.
                if (presenter == null) {
                    return;
                }
                ivLoading.onLoading();
                presenter.getPage();
            }
        });
        presenter.getPage();
    }

    @Override
    public void setEventListener() {

    }

    /**
     * When loadNet is true the given list is shown as it is, with no empty check. Only the cache
     * fallback can end in finishFail, and it does so when the cached list is null or empty.
     */
    public void resultPage(List<HomeFindModel> homeFindModels, boolean loadNet) {
        List<HomeFindModel> models = homeFindModels;
        // Network load failed: fall back to the cached page
        if (!loadNet) {
            models = AppCache.getHomeFindPage();
            if (models == null || models.size() == 0) {
                ivLoading.finishFail();
                return;
            }
        }
        ivLoading.finishOk();
        AppCache.saveFindPage(models);

        adapter.onRefresh(models);
    }

    @Override
    public HomeFindPresenter newPresenter() {
        return new HomeFindPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_find;
    }

    @Override
    public void onClick(View v) {

    }

}
