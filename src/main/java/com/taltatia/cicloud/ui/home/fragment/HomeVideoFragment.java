/*
 * Shows the fragment_home_video layout. It creates no presenter (`newPresenter` returns null),
 * registers no listeners and does no view setup.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.mvp.BaseFragment;

/**
 * 视频
 */

public class HomeVideoFragment extends BaseFragment {


    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_video;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void initView(Intent intent, Bundle b) {

    }
}
