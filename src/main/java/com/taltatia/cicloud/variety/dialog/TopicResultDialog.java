/*
 * Shows a result card after a question is answered, then closes it after a short countdown. The
 * card holds a right or wrong image and title, a coin amount for right answers, and a banner.
 * show(Activity, boolean, long) fills the views, decides what to pass to the banner's setOk, shows
 * the dialog and starts a three-tick timer kept in disposable. Closing by button or by timer runs
 * the dismiss listener, which disposes the timer and notifies the TopicDialogListener.
 */
package com.taltatia.cicloud.variety.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.view.other.BannerWrapView;
import com.taltatia.cicloud.variety.tool.ClickTool;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TopicResultDialog extends Dialog {


    private TextView ivTitle;
    private TextView ivCoin;
    private TextView ivTime;
    private BannerWrapView ivAd;
    private ImageView ivImg;
    private int width;
    private Disposable disposable;
    //广告最多每分钟显示一次
    private long tanTime;
    private static int showNum=0;
    public TopicResultDialog(Context context) {
        super(context, R.style.BottomDialog);
        init(context);
        // tanTime starts at construction, so a show within the first minute after the dialog is
        // created passes false to setOk.
        tanTime=System.currentTimeMillis();
    }


    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_topic_result, null);
        setContentView(inflate);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // The card takes 85% of the screen width. For example, on a display 1080 pixels wide this
        // gives 918 pixels.
        width= (int) (context.getResources().getDisplayMetrics().widthPixels*0.85);
        layoutParams.width = width;
        inflate.setLayoutParams(layoutParams);
        ivAd = inflate.findViewById(R.id.dp_ad);
        ivImg = inflate.findViewById(R.id.dg_img);
        ivTitle = inflate.findViewById(R.id.dg_title);
        ivCoin = inflate.findViewById(R.id.dg_coin);
        ivTime = inflate.findViewById(R.id.dp_time);
        ImageView ivClose = inflate.findViewById(R.id.dp_close);
        ivClose.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Disposing here stops the countdown when the dialog closes early, so no later
                // tick reaches a closed dialog.
                if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                }
                if (topicDialogListener!=null){
                    topicDialogListener.onDismiss();
                }
            }
        });
    }

    public void show(Activity activity, boolean isCorrect, long money) {
        // A countdown left from an earlier show is cancelled first, so only one timer drives
        // ivTime.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (isCorrect) {
            ivImg.setImageResource(R.mipmap.daduil);
            ivTitle.setText("恭喜你答对了");
            ivCoin.setText("元宝+"+money);
            ivCoin.setVisibility(View.VISIBLE);
        } else {
            ivImg.setImageResource(R.mipmap.dacuo);
            ivTitle.setText("很可惜答错了");
            ivCoin.setVisibility(View.GONE);
        }
        ivTime.setText("2");
        long now = System.currentTimeMillis();
        // Example: a dialog created at 0 s and shown at 30 s gives setOk(false) and keeps tanTime.
        // Shown at 70 s, it gives setOk(true) and moves tanTime to 70 s. Shown again at 100 s, it
        // gives false.
        if (now-tanTime<1000*60){
            ivAd.setOk(false);
        }else {
            ivAd.setOk(true);
            tanTime=now;
        }
        show();
        // interval emits 0, 1 and 2 at 1, 2 and 3 seconds, and take stops after three. Each tick
        // is delivered on the main thread, where the views are updated.
        Observable.interval(1, 1, TimeUnit.SECONDS).take(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // A tick that arrives after the dialog has closed is ignored.
                        if (!isShowing()){
                            return;
                        }
                        // Ticks 0, 1 and 2 give 2, 1 and 0. With the initial text, the label reads
                        // 2, 2, 1, 0, and the dialog closes at 3 seconds.
                        int secondsLeft = 2 - aLong.intValue();
                        ivTime.setText(String.valueOf(secondsLeft));
                        if (secondsLeft <= 0) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private TopicDialogListener topicDialogListener;

    public void setTopicDialogListener(TopicDialogListener topicDialogListener) {
        this.topicDialogListener = topicDialogListener;
    }

    public interface TopicDialogListener{
        void onDismiss();
    }
}
