/*
 * Receives the result of a reward ad load, carrying the caller's activity, tag, position, source,
 * extra and listener. On success it stores the ad in TbYmNovelManager.c_3, attaches a
 * RewardInteractionListener that reads these fields, and shows the ad at once if it is enabled.
 * Otherwise, or if loading fails, the listener gets onError.
 */
package com.tb.mob.more;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.iBookStar.YmLoadManager;
import com.iBookStar.YmRewardAd;
import com.tb.mob.bean.TbTag;
import com.tb.tb_lib.b.c;

/**
 * 激励视频上监听
 */

class RewardLoadListener implements YmLoadManager.RewardAdListener{
     final Activity activity;
     final String tag;
     final int position;
     final String source;
     final String extra;
     /**
      * These fields are package-private so RewardInteractionListener can read them directly.
      */
     final TbYmNovelManager.YmNovelListener listener;


    RewardLoadListener(Activity activity ,String tag,int position,String source,String extra,TbYmNovelManager.YmNovelListener listener){
        this.activity = activity;
        this.tag = tag;
        this.position = position;
        this.source = source;
        this.extra = extra;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String msg) {
        Log.d(TbTag.QbManager, "___"+Process.myPid()+"___showAd_onError="+code+":"+msg);
        // code+""+msg joins the two with no separator, so code 404 and message "x" give "404x".
        c.a(activity,tag,position,"",code+""+msg,source,"",extra,"");
        listener.onError(code,msg);
    }

    @Override
    public void onRewardAdLoad(YmRewardAd ymRewardAd) {
        Log.d(TbTag.QbManager, "___"+Process.myPid()+"___showAd_onRewardAdLoad");
        // Stored first so later close and error callbacks can find and destroy this ad.
        TbYmNovelManager.c_3 = ymRewardAd;
        // Attached before showRewardAd so events raised while showing reach the listener.
        ymRewardAd.setRewardAdInteractionListener(new RewardInteractionListener(this));
        boolean adEnable = ymRewardAd.isAdEnable();
        if (adEnable) {
            ymRewardAd.showRewardAd(activity);
        } else {
            // An ad that is not enabled is destroyed and reported as error code 0 with an empty
            // message.
            ymRewardAd.destroy();
            listener.onError(0,"");
        }
    }
}
