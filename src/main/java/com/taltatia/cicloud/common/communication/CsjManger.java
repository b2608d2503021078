/*
 * Drives the TTAdSdk ad SDK. The static init starts the SDK and reports the result through isInit
 * and an EventBus message. Each instance loads banner, feed, reward video, interstitial,
 * full-screen or splash ads and turns the SDK callbacks into AdListener calls. The activity and
 * container are held only through weak references, and banner and feed keep their express ad in
 * mTTAd, which bindAdListener wires up. Every load overwrites these references, so an instance
 * tracks only its latest ad. dismiss sets isDestroy, which many callbacks check before touching
 * the listener, and releases the splash subscription and the express ad.
 */
package com.taltatia.cicloud.common.communication;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.communication.model.CsjNext;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.utils.Md5Util;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.variety.dialog.DislikeDialog;
import com.taltatia.cicloud.variety.emu.EventCode;
import com.taltatia.cicloud.variety.model.advertise.RewardExtraModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class CsjManger {

    /**
     * Starts the SDK asynchronously and reports the outcome twice: in the static isInit field, and
     * in one EventBus Message whose what is EventCode.csjInit and whose arg1 holds 2 on success or
     * 1 on failure. The Message is obtained before init and filled in later by whichever callback
     * fires, so subscribers must read arg1 instead of assuming success.
     */
    public static void init(){
        Message message = Message.obtain();
        message.what = EventCode.csjInit;
        TTAdSdk.init(MyApplication.getMyApplication(),
                new TTAdConfig.Builder()
                        .appId("YOUR_CSJ_APP_ID")
                        .useTextureView(true)
                        .appName("学习强脑答题")
                        .allowShowNotify(true)
                        .debug(AppConfig.isIsDebug())
                        .supportMultiProcess(false)
                        .asyncInit(true)
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        isInit = 2;
                        message.arg1 = 2;
                        EventBus.getDefault().post(message);
                        MyUtil.log("wzpdd","穿山甲初始化成功");
                    }

                    @Override
                    public void fail(int i, String s) {
                        isInit = 1;
                        message.arg1 = 1;
                        EventBus.getDefault().post(message);
                        MyUtil.log("wzpdd",s);
                    }
                });
    }

    /**
     * Static SDK state shared by all instances: 0 until a callback arrives, then 1 after failure
     * or 2 after success. isIsInit only returns it.
     */
    public static int isInit = 0;
    public static int isIsInit() {
        return isInit;
    }

    /**
     * Express ad of the latest banner or feed load. It is set in the load callback, used by
     * bindAdListener, and destroyed and cleared by dismiss.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Weak references keep a pending SDK callback from holding a finished Activity or its
     * container. Each use must check get() for null, and every load replaces them.
     */
    public WeakReference<Activity> mActivityRef;
    public WeakReference<FrameLayout> mContainerRef;

    /**
     * Set only by dismiss and never reset, so a dismissed instance stays inert; many callbacks
     * return early once it is true.
     */
    private boolean isDestroy;
    /**
     * Holds the splash subscription. dismiss disposes it and then sets the field to null.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    // 加载banner广告
    public void loadBanner(final Activity activity, final AdListener adListener, FrameLayout container, int width){
        // Clears any previous ad before a new one is requested; the rendered view is added later,
        // in bindAdListener.
        container.removeAllViews();

        MyUtil.log("wzpdd","穿山甲banner广告");
        mContainerRef = new WeakReference<>(container);
        mActivityRef = new WeakReference<>(activity);

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(container.getContext());

        // The accepted size is in dp with a 4:1 ratio. For example, if px2dp turns 1080 px into
        // 360 dp, the height is 360 / 4 = 90 dp, and integer division drops any remainder.
        int widthDp = SizeUtil.px2dp(width);
        int heightDp = widthDp/4;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("950268781")
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(widthDp,heightDp)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

                adListener.onFail(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A load that finishes after dismiss is dropped without any listener call.
                if(isDestroy){
                    return;
                }
                // An empty result counts as a failure here, whereas loadFeed returns without
                // notifying.
                if (list == null || list.size() == 0) {
                    adListener.onFail("没有广告");
                    return;
                }
                mTTAd = list.get(0);
                // The listener is bound before render so the render outcome reaches it. The
                // container only gets the view, and the listener only gets onSuccess, when
                // rendering succeeds.
                bindAdListener(adListener);
                mTTAd.render();
            }
        });
    }

    /**
     * Loads a reward video and shows it on the activity as soon as it loads. The user's invite
     * code is both the slot's user id and part of a per-request order. That order rides in the
     * serialized media extra and is later passed to onExposure.
     */
    public void loadRewardVideo(Activity activity, RewardExtraModel rewardExtraModel, final AdListener adListener) {
        String invite = AppUser.getUserInfo().getInvite();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mActivityRef = new WeakReference<>(activity);

        // The order mixes a random UUID, the current time in milliseconds and the invite code
        // before hashing, so two requests from the same user still get distinct orders.
        String order = Md5Util.encode(UUID.randomUUID().toString()+System.currentTimeMillis()+invite);

        // The order is set before serialization so that the JSON sent with the slot contains it.
        rewardExtraModel.order = order;
        String extra = new Gson().toJson(rewardExtraModel);

        // The full screen size is converted from pixels to dp for the express view.
        int width = SizeUtil.getScreenWidth();
        int height = SizeUtil.getScreenHeight();
        int widthDp = SizeUtil.px2dp(width);
        int heightDp = SizeUtil.px2dp(height);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("950246036")
                .setAdLoadType(TTAdLoadType.LOAD)
                .setUserID(invite)
                .setMediaExtra(extra)

                .setExpressViewAcceptedSize(widthDp,heightDp)
                .setOrientation(1)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Failures after dismiss are dropped. Otherwise the listener gets the message and
                // the video source in AppCache is set to 0.
                if(isDestroy){
                    return;
                }
                adListener.onFail(message);
                AppCache.setAdSource("video",0);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if(isDestroy){
                    return;
                }
                // onSuccess fires on load, before the ad is shown. Exposure, click, close and
                // reward come from the interaction listener below, which does not check isDestroy.
                adListener.onSuccess();
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                        // Passing the order created for this request lets the caller tie the
                        // impression to the media extra it sent.
                        adListener.onExposure(rewardExtraModel.order);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adListener.onClick();
                    }

                    @Override
                    public void onAdClose() {
                        adListener.onClose();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    // This callback is left empty; the reward result reaches the listener only
                    // through onRewardArrived.
                    @Override
                    public void onRewardVerify(boolean give, int i, String s, int i1, String s1) {

                    }

                    @Override
                    public void onRewardArrived(boolean give, int i, Bundle bundle) {
                        adListener.onRewardVerify(give);
                    }

                    @Override
                    public void onSkippedVideo() {
                        MyUtil.log("wzpdd","跳过广告");
                    }
                });
                // 使用弱引用，防止内存泄露
                Activity mActivity = mActivityRef.get();
                // If the activity has been collected, the ad is never shown, although onSuccess
                // was already sent.
                if(mActivity==null){
                    return;
                }
                ad.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            // Only this overload is forwarded; the one that receives the ad does nothing.
            @Override
            public void onRewardVideoCached() {
                adListener.onRewardVideoCached();
            }
        });

    }

    public void loadInteraction(final Activity activity, final AdListener adListener){
        // The interaction source is marked 1 before loading, and loadCha sets it back to 0 if the
        // load fails.
        AppCache.setAdSource("interaction",1);
        loadCha(activity,adListener,"949960888");  // 插屏
    }

    // 全屏
    public void loadFullInteraction(final Activity activity, final AdListener adListener){
        loadCha(activity,adListener,"950236358");
    }

    /**
     * Shared loader for the interstitial and full-screen codes: it loads a full-screen video ad,
     * binds its callbacks and shows it at once on the current activity. Unlike the reward video,
     * onSuccess is sent when the ad is shown, not when it loads.
     */
    public void loadCha(final Activity activity, final AdListener adListener, String code){
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mActivityRef = new WeakReference<>(activity);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if(isDestroy){
                    return;
                }
                adListener.onFail(message);
                AppCache.setAdSource("interaction",0);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if(isDestroy){
                    return;
                }
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if(isDestroy){
                            return;
                        }
                        adListener.onSuccess();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if(isDestroy){
                            return;
                        }
                        adListener.onClick();
                    }

                    @Override
                    public void onAdClose() {
                        if(isDestroy){
                            return;
                        }
                        adListener.onClose();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // 使用弱引用，防止内存泄露
                Activity mActivity = mActivityRef.get();
                // If the activity has been collected, the loaded ad is dropped with no listener
                // call at all.
                if(mActivity==null){
                    return;
                }
                ad.showFullScreenVideoAd(mActivity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

        });

    }

    /**
     * Feed variant of the banner flow. It uses the same container handling and bindAdListener, but
     * only the width is fixed and an empty result is not reported.
     */
    public void loadFeed(Activity activity, final AdListener adListener , FrameLayout container, int width){
        container.removeAllViews();
        mActivityRef = new WeakReference<>(activity);
        mContainerRef = new WeakReference<>(container);

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(container.getContext());

        int widthDp = SizeUtil.px2dp(width);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("950235311")
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp,0)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if(isDestroy){
                    return;
                }
                // The error path also clears the container so that no stale ad stays in it.
                FrameLayout container = mContainerRef.get();
                if(container!=null){
                    container.removeAllViews();
                }
                adListener.onFail(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if(isDestroy){
                    return;
                }
                // An empty list returns silently, so the caller gets neither onSuccess nor onFail.
                if (list == null || list.size() == 0) {
                    return;
                }
                mTTAd = list.get(0);

                bindAdListener(adListener);
                mTTAd.render();
            }
        });
    }

    /**
     * Requires mTTAd to be set. Sends click and render results to the listener and, on render
     * success, replaces the container's contents with the rendered view. It attaches a
     * DislikeDialog only while the activity is alive; if the activity is gone, just that step is
     * skipped.
     */
    private void bindAdListener(final AdListener adListener) {
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                if(isDestroy){
                    return;
                }
                adListener.onClick();
            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                if(isDestroy){
                    return;
                }
                adListener.onFail(message);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                if(isDestroy){
                    return;
                }
                FrameLayout container = mContainerRef.get();
                if(container == null){
                    return;
                }
                container.removeAllViews();
                container.addView(view);
                adListener.onSuccess();
            }
        });

        Activity mActivity = mActivityRef.get();
        if(mActivity==null){
            return;
        }
        DislikeDialog dislikeDialog = new DislikeDialog(mActivity);

        dislikeDialog.setmOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
            @Override
            public void onShow() {
                //用户选择不喜欢原因后，移除广告展示
                dislikeDialog.dismiss();
                // The dialog is dismissed before these checks, so it closes even when the
                // container is gone or the instance was dismissed. Only after the checks pass is
                // the ad removed and onClose sent.
                FrameLayout container = mContainerRef.get();
                if(container==null){
                    return;
                }
                if(isDestroy){
                    return;
                }
                container.removeAllViews();
                adListener.onClose();
            }
        });

        mTTAd.setDislikeDialog(dislikeDialog);
    }

    /**
     * Splash loading is bridged through RxJava. SDK callbacks push CsjNext events (show, click or
     * close) or an error into an emitter, and one observer turns them into listener calls on the
     * main thread. The Observable is lazy, so loadSplashAd runs only at subscribe, on an io thread
     * because of subscribeOn.
     */
    public void loadSplash(final AdListener adListener, FrameLayout adContainer){
        mContainerRef = new WeakReference<>(adContainer);

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(adContainer.getContext());
        // The express size is given in dp and the image size in pixels, both taken from the full
        // screen.
        int widthPx = SizeUtil.getScreenWidth();
        int width = SizeUtil.px2dp(widthPx);

        int heightPx = SizeUtil.getScreenHeight();
        int height = SizeUtil.px2dp(heightPx);

        // The splash source is marked 1 here and set back to 0 in onError.
        AppCache.setAdSource("splash",1);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887955690")
                .setExpressViewAcceptedSize(width,height)
                .setImageAcceptedSize(widthPx,heightPx)
                .build();

        Observable<CsjNext> observable  = Observable.create((ObservableOnSubscribe<CsjNext>) emitter -> {

            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashRenderSuccess(CSJSplashAd ad) {

                    if(isDestroy){
                        return;
                    }
                    // The listener is attached before show is emitted, so clicks on and the close
                    // of the shown view are captured.
                    ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd ad) {

                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd ad, int i) {

                            CsjNext close = new CsjNext();
                            close.type = "close";
                            close.ad = ad;
                            close.other = i;
                            // Close ends the stream, so nothing is emitted after onComplete.
                            emitter.onNext(close);
                            emitter.onComplete();
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd ad) {

                            CsjNext click = new CsjNext();
                            click.type = "click";
                            click.ad = ad;
                            emitter.onNext(click);
                        }
                    });

                    CsjNext show = new CsjNext();
                    show.type = "show";
                    show.ad = ad;
                    emitter.onNext(show);
                }

                @Override
                public void onSplashLoadSuccess() {

                }

                @Override
                public void onSplashLoadFail(CSJAdError csjAdError) {

                    if(isDestroy){
                        return;
                    }
                    MyUtil.log("wzpdd","开屏错误号码："+csjAdError.getCode());
                    // Load and render failures both end the stream with the SDK message, which the
                    // observer passes to onFail.
                    emitter.onError(new Throwable(csjAdError.getMsg()));
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {

                    if(isDestroy){
                        return;
                    }
                    MyUtil.log("wzpdd","开屏错误号码："+error.getCode());
                    emitter.onError(new Throwable(error.getMsg()));
                }
            },3000);

        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CsjNext>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets dismiss stop delivery of any later
                        // event.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(CsjNext csjNext) {

                        // Events that arrive after dismiss, or after the container was collected,
                        // are dropped, close included, so onClose may never arrive.
                        if(isDestroy){
                            return;
                        }
                        FrameLayout container = mContainerRef.get();

                        if(container==null){
                            return;
                        }

                        // A show event puts the splash view into the container and only then
                        // reports success.
                        if(csjNext.type.equals("show")){
                            // 展示广告
                            csjNext.ad.showSplashView(mContainerRef.get());
                            adListener.onSuccess();
                        }
                        if(csjNext.type.equals("close")){
                            // 关闭广告
                            if(csjNext.other != 1 && csjNext.other != 2){
                                int other = csjNext.other;
                            }
                            adListener.onClose();
                        }

                        if(csjNext.type.equals("click")){
                            adListener.onClick();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        adListener.onFail(e.getMessage());
                        AppCache.setAdSource("splash",0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Irreversible teardown. The flag is set first so that callbacks arriving later return early;
     * then the splash subscription is disposed and the express ad destroyed. Nulling both fields
     * makes a second call skip them.
     */
    public void dismiss(){
        isDestroy = true;
        if(compositeDisposable!=null){
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        if(mTTAd!=null){
            mTTAd.destroy();
            mTTAd = null;
        }
    }


}
