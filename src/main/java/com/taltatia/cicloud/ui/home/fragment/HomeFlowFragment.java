/*
 * Supplies only its presenter and the fragment_home_flow layout. initView and setEventListener are
 * empty, so the screen shows the inflated layout with nothing bound, filled or listened to.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.mvp.BaseFragment;
import com.taltatia.cicloud.ui.home.fragment.presenter.HomeFlowPresenter;

public class HomeFlowFragment extends BaseFragment<HomeFlowPresenter> {

    @Override
    public HomeFlowPresenter newPresenter() {
        return new HomeFlowPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_flow;
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    public void setEventListener() {

    }
}
