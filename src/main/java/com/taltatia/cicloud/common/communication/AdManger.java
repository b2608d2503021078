/*
 * Thin front for ad loading. Each load builds a new CsjManger, stores it in csjManger and passes
 * the listener and activity on, so dismiss only reaches the most recently created manager.
 */
package com.taltatia.cicloud.common.communication;

import android.app.Activity;

import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.variety.model.advertise.RewardExtraModel;

public class AdManger {

    private QbManger qbManger;
    private CsjManger csjManger;

    public void loadRewardVideo(AdListener adListener, String extra, Activity activity) {

        AppCache.getAdSource("video");
        MyUtil.log("wzpdd","穿山甲激励");
        csjManger = new CsjManger();
        RewardExtraModel rewardExtraModel = new RewardExtraModel();
        // The caller's extra travels inside RewardExtraModel; CsjManger adds an order to the model
        // before serializing it as the ad's media extra.
        rewardExtraModel.extra = extra;
        csjManger.loadRewardVideo(activity,rewardExtraModel,adListener);
    }

    public void loadInteraction(AdListener adListener, Activity activity){
        csjManger = new CsjManger();
        csjManger.loadInteraction(activity,adListener);
    }

    public void dismiss(){
        if(csjManger!=null){
            csjManger.dismiss();
        }
    }
}
