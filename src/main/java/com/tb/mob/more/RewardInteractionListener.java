/*
 * Forwards each playback event of a loaded reward ad to the YmNovelListener held by the
 * RewardLoadListener that created it, logging each event with the process id first. Close and
 * error also destroy the ad that onRewardAdLoad stored in TbYmNovelManager.c_3 before the listener
 * is told. Show, error and reward verification call c.a with the load listener's context fields.
 * Every callback reads the load listener passed to the constructor, so it must not be null.
 */
package com.tb.mob.more;

import android.os.Process;
import android.util.Log;

import com.iBookStar.YmRewardAd;
import com.tb.mob.bean.TbTag;
import com.tb.tb_lib.b.c;

/**
 * 激励视频上的交互回调
 */
class RewardInteractionListener implements YmRewardAd.RewardAdInteractionListener {

    RewardLoadListener rewardLoadListener;

    RewardInteractionListener(RewardLoadListener rewardLoadListener) {
        this.rewardLoadListener = rewardLoadListener;
    }

    @Override
    public void onAdClick() {
        Log.d(TbTag.QbManager, "___"+Process.myPid()+"___showAd_onAdClick");
        rewardLoadListener.listener.onAdClick();
    }

    @Override
    public void onAdClose() {
        Log.d(TbTag.QbManager, "___"+Process.myPid()+"___showAd_onAdClose");
        // c_3 is a shared static field, so it is checked for null before destroy.
        if (TbYmNovelManager.c_3 != null){
            TbYmNovelManager.c_3.destroy();
        }
        rewardLoadListener.listener.onAdClose();
    }

    @Override
    public void onAdComplete() {
        Log.d(TbTag.QbManager, "___"+Process.myPid()+"___showAd_onAdComplete");
        rewardLoadListener.listener.onAdComplete();
    }

    @Override
    public void onAdError() {
        Log.d(TbTag.QbManager, "___"+Process.myPid()+"___showAd_onAdError");
        // Passes the load listener's activity, tag, position, source and extra to c.a, with the
        // other arguments empty; no error code exists here, unlike RewardLoadListener.onError.
        c.a(rewardLoadListener.activity,rewardLoadListener.tag, rewardLoadListener.position,"","",rewardLoadListener.source,"",rewardLoadListener.extra,"");
        if (TbYmNovelManager.c_3 != null){
            TbYmNovelManager.c_3.destroy();
        }
        // The callback carries no details, so the error is reported as code 0 with an empty
        // message.
        rewardLoadListener.listener.onError(0,"");
    }

    @Override
    public void onAdShow() {
        // Logs only the process id, with no event suffix like the other callbacks.
        Log.d(TbTag.QbManager, "___"+Process.myPid()+"");
        c.a(rewardLoadListener.activity,rewardLoadListener.tag, rewardLoadListener.position,"","",rewardLoadListener.source,"",rewardLoadListener.extra,"");
        rewardLoadListener.listener.onAdShow();
    }

    @Override
    public void onAdSkipped() {
        Log.d(TbTag.QbManager, "___"+Process.myPid()+"___showAd_onAdSkipped");
        rewardLoadListener.listener.onAdSkipped();
    }

    @Override
    public void onRewardVerify() {
        Log.d(TbTag.QbManager, "___"+Process.myPid()+"___showAd_onRewardVerify");
        // Same c.a arguments as in onAdShow and onAdError.
        c.a(rewardLoadListener.activity,rewardLoadListener.tag, rewardLoadListener.position,"","",rewardLoadListener.source,"",rewardLoadListener.extra,"");
        rewardLoadListener.listener.onRewardVerify();
    }
}
