/*
 * Shows the activity_video_pl layout with a VideoPlPresenter created in newPresenter; the view
 * setup and event listener hooks are empty, so the screen adds no behaviour of its own.
 */
package com.taltatia.cicloud.ui.video;

import android.content.Intent;
import android.os.Bundle;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.ui.video.presenter.VideoPlPresenter;

public class VideoPlActivity extends BaseActivity<VideoPlPresenter> {

    @Override
    public VideoPlPresenter newPresenter() {
        return new VideoPlPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_video_pl;
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    public void setEventListener() {

    }
}
