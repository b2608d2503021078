/*
 * Drives a send-code countdown on a TextView. setLastTime records when a code was sent, in a
 * static shared by all instances. schedulerTime compares the elapsed time with times seconds, then
 * either re-enables the view or disables it and ticks the remaining seconds down on the main
 * thread.
 */
package com.taltatia.cicloud.variety.dan.sms;

import android.widget.TextView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 短信倒计时处理
 */

public class SmsExe {

    private static long lastTime;

    public static void setLastTime() {
        lastTime = System.currentTimeMillis();
    }

    public int times = 60;

    public Disposable schedulerTime(final TextView ivSendYzm, final String hintText) {
        long nt = System.currentTimeMillis();
        long dt = nt - lastTime;
        if (dt >= times * 1000) {//倒计时已结束
            if (!ivSendYzm.isEnabled()) {
                ivSendYzm.setEnabled(true);
                ivSendYzm.setText("发送验证码");
            }
            // Returns null when no countdown runs. If setLastTime was never called, lastTime is 0,
            // so this branch is taken.
            return null;
        } else {
            if (ivSendYzm.isEnabled()) {
                ivSendYzm.setEnabled(false);
            }
        }

        // Whole seconds left. For example, 12,500 ms elapsed with times 60 gives 60 - 12 = 48. The
        // interval then emits 0 to 47 once a second, showing 48s down to 1s, and on completion
        // re-enables the view with hintText.
        final long maxTake = times - dt / 1000;
        ivSendYzm.setText(maxTake + "s");
        return Flowable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(maxTake)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        String format = maxTake - aLong + "s";
                        ivSendYzm.setText(format);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        ivSendYzm.setEnabled(true);
                        ivSendYzm.setText(hintText);
                    }
                });
    }

}
