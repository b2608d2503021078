/*
 * Presenter for VideoPlActivity that adds nothing to BasePresenter.
 */
package com.taltatia.cicloud.ui.video.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.video.VideoPlActivity;

public class VideoPlPresenter extends BasePresenter<VideoPlActivity> {
}
