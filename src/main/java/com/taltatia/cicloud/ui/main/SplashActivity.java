/*
 * Runs the launch screen: the app opens only after the user accepts the agreement text, then
 * either a splash ad is shown or the main page opens directly. initView calls checkXie, which goes
 * on at once or through the dialog's agree button to startPermission and jump. jump picks the ad
 * path or next() from CsjManger.isIsInit(), and runs again on every csjInit event in case that
 * state was not yet 1 or 2. next() and the lifecycle callbacks share canJump so that the main page
 * opens only while this activity is resumed; startPage then finishes the splash.
 */
package com.taltatia.cicloud.ui.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.communication.AdListener;
import com.taltatia.cicloud.common.communication.CsjManger;
import com.taltatia.cicloud.common.communication.QbManger;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.common.utils.TextViewUtil;
import com.taltatia.cicloud.ui.main.presenter.SplashPresenter;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.emu.EventCode;
import com.taltatia.cicloud.variety.model.advertise.SourceModel;
import com.taltatia.cicloud.variety.router.PageRouter;
import com.taltatia.cicloud.variety.router.RuleRouter;
import com.taltatia.cicloud.variety.tool.ClickTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity<SplashPresenter> {
    /**
     * Set before the first loadCsj call, so a later jump, for example from another csjInit event,
     * does not load a second ad.
     */
    private boolean isBo;

    /**
     * Gate for next(): the main page starts only when next() finds it true, and a call that finds
     * it false just sets it. onResume and the ad or direct path must each call next(), in either
     * order, before startPage runs.
     */
    private boolean canJump;

    /**
     * Set only by startPermission; until then jump returns at once, so csjInit events cannot move
     * the screen on before the agreement is accepted.
     */
    private boolean isPermiss;//是否开发权限

    /**
     * Created only on the ad path so destory can dismiss the ad; it stays null when the direct
     * path is taken.
     */
    private CsjManger csjManger;

    @BindView(R.id.iv_ad_container)
    FrameLayout ivAdContainer;

    @Override
    public SplashPresenter newPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void setEventListener() {

    }

    private SourceModel adSource;
    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        adSource = AppCache.getAdSource("splash");
        // Everything after this runs either straight away, when the agreement mark is already
        // stored, or later from the dialog's agree button.
        checkXie();
    }

    private void startPermission(){
        isPermiss = true;
        jump();
    }

    /**
     * With the mark stored, continues at once. Otherwise it shows the agreement dialog: Agree
     * stores the mark and calls QbManger.init() and CsjManger.init() before continuing, so on this
     * path both inits run only after consent; Cancel finishes the activity.
     */
    private void checkXie() {
        if(AppCache.getAppMark()){
            startPermission();
        }else {
            NormalDialog dialog = new NormalDialog(this);
            // Not cancelable, so the user has to choose one of the two buttons.
            dialog.setCancelable(false);
            dialog.setDialogTitle("温馨提示")
                    .setDialogContent(getResources().getString(R.string.app_mark))
                    .setOkButton("同意", new ClickTool.OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View view) {
                            dialog.dismiss();
                            AppCache.setAppMark();
                            QbManger qbManger = new QbManger();
                            qbManger.init();
                            // If the init state is neither 1 nor 2 when jump runs just after this,
                            // jump does nothing and waits for the csjInit event.
                            CsjManger.init();
                            startPermission();
                        }
                    }).setCancelButton("取消", new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    finish();
                }
            }).show();
            // Turns the two bracketed titles inside the app_mark text into colored links that open
            // the service and privacy rule pages; updateDrawState removes the default link
            // underline.
            TextViewUtil.setTextViewFormatString(dialog.getIvContent(), getResources().getString(R.string.app_mark),
                    new String[]{"《用户协议》", "《隐私政策》"},
                    new int[]{getColor(R.color.default_hone), getColor(R.color.default_hone)},
                    null, new ClickableSpan[]{new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            RuleRouter.service.toActivity(SplashActivity.this);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            RuleRouter.privacy.toActivity(SplashActivity.this);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }});
        }


    }


    /**
     * Does nothing before consent. Init state 2 loads the splash ad once, guarded by isBo; state 1
     * skips the ad and calls next(); any other value leaves the screen waiting for the next
     * csjInit event.
     */
    private void jump() {
        if(!isPermiss){
            return;
        }
        if(CsjManger.isIsInit() == 2){
            if(isBo){
                return;
            }
            isBo = true;
            loadCsj();
        }else if(CsjManger.isIsInit() == 1){
            next();
        }
    }

    private void loadCsj(){
        MyUtil.log("wzpdd","加载穿山甲开屏");
        csjManger = new CsjManger();
        // The ad is drawn into ivAdContainer. Only onClose and onFail call next(), so a shown ad
        // keeps the splash up until it is closed, and a click alone does not move on.
        csjManger.loadSplash(new AdListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                MyUtil.log("wzpdd","穿山甲开屏成功");
            }

            @Override
            public void onClick() {
                super.onClick();

            }

            @Override
            public void onClose() {
                super.onClose();
                SplashActivity.this.next();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                MyUtil.log("wzpdd","穿山甲开屏失败:" + msg);
                next();
            }
        },ivAdContainer);
    }

    private void loadSplash() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // next() runs before canJump is set. Example: the ad closes while a clicked page covers
        // this one, so onPause has cleared the gate, next() sets it to true, and this call then
        // finds it true and starts the main page. On a first resume with the gate false, it only
        // opens the gate.
        next();
        // After any resume the gate is open, so a later ad close or failure starts the main page
        // directly.
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the gate keeps an ad close from launching the main page while this screen is
        // covered; the start is put off until onResume.
        canJump = false;
    }

    private void next(){
        if(canJump){
            startPage();
        }else {
            canJump = true;
        }

    }

    private void startPage() {
        // Finishing afterwards takes the splash off the back stack.
        PageRouter.newInstance().startAppMain(this);
        finish();
    }


    @Override
    public void destory() {
        super.destory();
        // Null when the ad path was never taken.
        if(csjManger!=null){
            csjManger.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect rect = new Rect();
//取得窗口可见区域，其top即状态栏高度
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        SizeUtil.setStatusBarHeight(rect.top);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(Message message) {
        // Lets jump try again once the ad init state changes; jump itself ignores it before
        // consent or after the ad has been requested.
        if(message.what == EventCode.csjInit){
            jump();
        }
    }
}
