/*
 * Shows the activity_video_hua layout with no presenter: newPresenter returns null and the view
 * setup and listener hooks are empty, so the screen is static layout only.
 */
package com.taltatia.cicloud.ui.video;

import android.content.Intent;
import android.os.Bundle;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.mvp.BaseActivity;

public class VideoHuaActivity extends BaseActivity {

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_video_hua;
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {


    }

    @Override
    public void setEventListener() {

    }

}
