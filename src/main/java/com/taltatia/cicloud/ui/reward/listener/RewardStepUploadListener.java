/*
 * Receives the final cover and video urls; image saves pass a null video.
 */
package com.taltatia.cicloud.ui.reward.listener;

public interface RewardStepUploadListener {
    void onSuccess(String cover, String video);
}
