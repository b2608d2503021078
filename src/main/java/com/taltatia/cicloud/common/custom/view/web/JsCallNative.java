/*
 * Bridges a web page's script calls into native Android actions and sends the results back to the
 * page. The page calls callNative with a method name, a JSON parameter string and a numeric id;
 * callNative picks a private handler by exact name match. Most handlers parse the JSON with Gson
 * and post their work to a main-thread Handler. Results go back through callJsSuccess or
 * callJsError, which build a NativeCyyz.callJs(...) script that the shared WebInterceptor
 * evaluates; a negative id means no reply is sent. cancel() tears down the shared dialog, handler,
 * uploads, downloads, HTTP calls and ads, and nulls the fields that later replies check.
 */
package com.taltatia.cicloud.common.custom.view.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.communication.AdListener;
import com.taltatia.cicloud.common.communication.AdManger;
import com.taltatia.cicloud.common.communication.CsjManger;
import com.taltatia.cicloud.common.communication.WechatManger;
import com.taltatia.cicloud.common.custom.media.BaseChooseOptions;
import com.taltatia.cicloud.common.custom.media.ImageChoose;
import com.taltatia.cicloud.common.custom.media.MedialModel;
import com.taltatia.cicloud.common.custom.media.PictureChooseOptions;
import com.taltatia.cicloud.common.custom.upload.BaseUploadOptions;
import com.taltatia.cicloud.common.custom.upload.OssUploadOptions;
import com.taltatia.cicloud.common.custom.upload.Upload;
import com.taltatia.cicloud.common.custom.upload.UploadCompleteCallback;
import com.taltatia.cicloud.common.custom.upload.UploadDeploy;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.custom.view.web.model.CallErr;
import com.taltatia.cicloud.common.custom.view.web.model.ChooseMedia;
import com.taltatia.cicloud.common.custom.view.web.model.ImageChooseModel;
import com.taltatia.cicloud.common.custom.view.web.model.ImgModel;
import com.taltatia.cicloud.common.custom.view.web.model.LoadingModel;
import com.taltatia.cicloud.common.custom.view.web.model.RequestModel;
import com.taltatia.cicloud.common.custom.view.web.model.RewardVideoModel;
import com.taltatia.cicloud.common.custom.view.web.model.RouteModel;
import com.taltatia.cicloud.common.custom.view.web.model.ShareModel;
import com.taltatia.cicloud.common.custom.view.web.model.ToastModel;
import com.taltatia.cicloud.common.custom.view.web.model.UploadModel;
import com.taltatia.cicloud.common.custom.view.web.model.UploadType;
import com.taltatia.cicloud.common.custom.view.web.model.VideoChooseModel;
import com.taltatia.cicloud.common.custom.view.web.network.Http;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.taltatia.cicloud.common.utils.DownloadUtils;
import com.taltatia.cicloud.common.utils.FileUtils;
import com.taltatia.cicloud.common.utils.ImageLoaderUtils;
import com.taltatia.cicloud.common.utils.MimeTypeMapUtils;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.common.utils.QrUtils;
import com.taltatia.cicloud.common.utils.ShareUtil;
import com.taltatia.cicloud.variety.dialog.LoadingDialog;
import com.taltatia.cicloud.variety.router.PageRouter;
import com.taltatia.cicloud.variety.router.RouteKey;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * One instance is exposed to the page as a JavaScript interface. Several handlers cast the stored
 * Context to Activity, so it must be an Activity for ads, toasts, image sharing and finishPage to
 * work.
 */
public class JsCallNative {

    /**
     * Cleared by cancel(); callJs then stops sending replies. finishPage, the ad loaders,
     * showToast and imgScan sharing cast it to Activity.
     */
    private Context context;
    private Handler handler;
    /**
     * Created on the first upload call and reused for later ones; cancel() calls cancelAll on it.
     */
    private Upload upload;
    /**
     * Shared by showLoading and hideLoading. One dialog is built and reused until hideLoading or
     * cancel() sets the field back to null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Host view that runs scripts, reloads, goes back, shows banners and starts intents for
     * results. Posted runnables read it into a local and return if it is null, since cancel() may
     * clear it first.
     */
    private WebInterceptor webInterceptor;
    private CsjManger csjManger;
    private AdManger adManger;
    /**
     * Created lazily by shareFile to hold its download subscriptions; cancel() disposes it, which
     * stops downloads still in flight.
     */
    public CompositeDisposable disposable;
    /**
     * Filled by Http.request with the OkHttp calls it makes, so cancel() can cancel any that have
     * not been cancelled yet.
     */
    List<Call> calls = new ArrayList<>();

    /**
     * Class name of the activity most recently launched by route with launchType 1; reset to an
     * empty string by routeSuccess.
     */
    public String lastAct;
    /**
     * Request id waiting for routeSuccess after a launchType 1 route; set to -1 once answered, so
     * a repeated routeSuccess is dropped by callJs's negative-id check.
     */
    public long lastId;
    /**
     * Used by route to copy values from a "ttw" URI into the intent it builds for the target
     * activity.
     */
    public RouteKey routeKey;



    /**
     * Only the context and interceptor are stored here. Upload, ad managers, the dialog and the
     * disposable are all created lazily by the handlers that need them.
     */
    public JsCallNative(Context context, WebInterceptor webInterceptor) {
        this.context = context;
        this.webInterceptor = webInterceptor;
        handler = new Handler(Looper.getMainLooper());
        routeKey = new RouteKey();

    }

    /**
     * Dispatches on the exact method string; an empty name, or a name that matches nothing, is
     * ignored and gets no reply. chooseImage, chooseVideo and upload return silently when params
     * is empty, so a page waiting on their id never hears back. The id is passed through to the
     * handlers, and any negative id suppresses the reply.
     */
    @JavascriptInterface
    public void callNative(String method, final String params, final long id) {
        if (TextUtils.isEmpty(method)) return;

        if (method.equals("goBack")) {
            goBack();
            return;
        }
        if (method.equals("reLoad")) {
            reLoad();
            return;
        }
        if (method.equals("chooseImage")) {
            if (TextUtils.isEmpty(params)) return;
            chooseImage(params, id);
            return;
        }
        if (method.equals("chooseVideo")) {
            if (TextUtils.isEmpty(params)) return;
            chooseVideo(params, id);
            return;
        }
        if (method.equals("upload")) {
            if (TextUtils.isEmpty(params)) return;
            upload(params, id);
            return;
        }
        // This branch has no return, so after showLoading the remaining name checks still run.
        // None of them equals "showLoading", so nothing else is triggered.
        if (method.equals("showLoading")) {
            showLoading(params, id);
        }
        if (method.equals("hideLoading")) {
            hideLoading();
            return;
        }
        if (method.equals("imgScan")) {
            imgScan(params, id);
            return;
        }
        if (method.equals("shareText")) {
            shareText(params);
            return;
        }
        if (method.equals("route")) {
            route(params, id);
            return;
        }
        if (method.equals("openWechatScan")) {
            openWechatScan();
            return;
        }
        if (method.equals("loginOut")) {
            loginOut();
            return;
        }
        if (method.equals("showToast")) {
            showToast(params);
            return;
        }
        if (method.equals("request")) {
            request(params, id);
            return;
        }
        if (method.equals("loadReward")) {
            loadReward(params, id);
            return;
        }
        if (method.equals("playReward")) {
            playReward();
            return;
        }
        if (method.equals("loadInter")) {
            loadInter(id);
            return;
        }
        if (method.equals("shareWechat")) {
            shareWechat(params);
            return;
        }
        if (method.equals("loadFullInter")) {
            loadFullInter(id);
            return;
        }
        if (method.equals("banner")) {
            banner();
            return;
        }
        if (method.equals("chooseOcr")) {
            chooseOcr(id);
            return;
        }
        if (method.equals("finishPage")) {
            finishPage();
            return;
        }
        if (method.equals("shareFile")) {
            shareFile(params, id);
            return;
        }
        if (method.equals("updateVip")) {
            updateVip();
            return;
        }

    }

    /**
     * Posts a Message with what set to 6 on the default EventBus; subscribers for Message decide
     * what that means. The page gets no reply.
     */
    private void updateVip() {
        Message message = Message.obtain();
        EventBus bus = EventBus.getDefault();
        message.what = 6;
        bus.post(message);
    }

    /**
     * Runs on the calling bridge thread rather than through the handler. It needs context to be an
     * Activity and still set, because cancel() nulls it.
     */
    private void finishPage() {
        ((Activity)context).finish();
    }

    /**
     * Asks the host to show its banner ad on the main thread and relays close and success events
     * to the page's wzp.bannerListener functions. No id is used, so nothing goes through callJs.
     */
    private void banner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                webInterceptor.showAd(new AdListener() {
                    @Override
                    public void onClose() {
                        super.onClose();
                        applyJs("wzp.bannerListener.onClose()");
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        applyJs("wzp.bannerListener.onSuccess()");
                    }
                });
            }
        });
    }

    /**
     * Downloads the shared resource into a cache subfolder and hands it to the system share flow.
     * Error 100 covers a missing model, a name that escapes the folder, or a failed share; error
     * 101 carries the download error text.
     */
    private void shareFile(String params, final long id) {
        final ShareModel shareModel = new Gson().fromJson(params, ShareModel.class);
        if (shareModel == null) {
            if (id >= 0) callJsError(id, new CallErr(100, "分享失败"));
            return;
        }
        final String src = shareModel.src;
        // The cache subfolder is created on demand, so the first share works on a fresh install.
        File shareDir = new File(context.getCacheDir(), "webShare");
        if (!shareDir.exists()) shareDir.mkdirs();

        String title = shareModel.title;
        // An explicit title wins; otherwise the file name is derived from the source URL, so two
        // shares with the same name overwrite each other.
        String name = TextUtils.isEmpty(title) ? UploadDeploy.getName(src) : title;

        final File target = new File(shareDir, name);
        // The name comes from the page, so a title such as "../x" would resolve to cache/x,
        // outside webShare; such targets are rejected with error 100 before anything is written.
        if (!isInsideDir(shareDir, target)) {
            if (id >= 0) callJsError(id, new CallErr(100, "分享失败"));
            return;
        }

        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
        // A leftover file from an earlier share is removed before the new download writes to the
        // same path.
        if (target.exists()) {
            target.delete();
        }

        // When the page gives no MIME type it is inferred from the URL extension, because the
        // share intent needs one.
        if (TextUtils.isEmpty(shareModel.mime)) {
            shareModel.mime = MimeTypeMapUtils.getMimeTypeFromUrl(src);
        }

        DownloadUtils.download(disposable, src, target.getAbsolutePath(), new DownloadUtils.OnDownloadListener() {
            @Override
            public void onSuccess(File file) {
                // The reply payload {result:true} is placed into the script as a JavaScript object
                // literal. When sharing is refused, the downloaded copy is deleted so the cache
                // does not keep it.
                boolean shared = ShareUtil.sharePic(context, target.getAbsoluteFile(), shareModel.mime);
                 if (shared) {
                     callJsSuccess(id,"{result:true}");
                 } else {
                     if (id >= 0) callJsError(id, new CallErr(100, "分享失败"));
                     FileUtils.DeleteFile(target, null);
                 }
            }

            @Override
            public void onProgress(int progress) {
                //这里有需要可以加进度
            }

            @Override
            public void onFail(String errorInfo) {
                // Removes any partial file before reporting error 101, so a later share starts
                // from an empty target.
                FileUtils.DeleteFile(target, null);
                if (id >= 0) callJsError(id, new CallErr(101, errorInfo));
            }

        });

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so a sibling folder with a shared prefix does not pass: for dir /c/webShare the base is
     * /c/webShare/, so /c/webShareX/a fails while /c/webShare/a passes. If either path cannot be
     * resolved, the child is treated as outside.
     */
    private boolean isInsideDir(File dir, File child) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a web-link share for WechatManger on the main thread. The page's base64 image is used
     * as the thumbnail, falling back to a bundled vector drawable when it is absent or does not
     * decode. Any exception, including a null model from empty params, is only logged, and the
     * page gets no reply.
     */
    private void shareWechat(String params) {
        final ShareModel shareModel = new Gson().fromJson(params, ShareModel.class);
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(shareModel.img)) {
                        bitmap = BitmapUtil.base64ToBitmap(shareModel.img);
                    }
                    if (bitmap == null) {
                        bitmap = BitmapUtil.getBitmapFromVector(R.drawable.ic_vactor_money_share);
                    }

                    WechatManger wechatManger = new WechatManger();
                    wechatManger.sendWeb(shareModel.type, shareModel.url, shareModel.title, shareModel.desc, bitmap, wechatManger.trans_share);

                } catch (Exception error) {
                    MyUtil.log("AppletWebView","分享微信错误:" + error.getMessage() );
                }

            }
        });

    }

    /**
     * Loads a full-screen interstitial through a CsjManger that is created once and reused. A
     * negative id suppresses both the wzp.fullInterListener events and the id reply; on success
     * the page first gets onExposure and then success for its id.
     */
    private void loadFullInter(final long id) {
        final Activity activity = (Activity) context;
        if (csjManger == null) {
            csjManger = new CsjManger();
        }

        csjManger.loadFullInteraction(activity, new AdListener() {
            @Override
            public void onClose() {
                super.onClose();
                if (id >= 0) {
                    applyJs("wzp.fullInterListener.onClose()");
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (id >= 0) {
                    applyJs("wzp.fullInterListener.onExposure()");
                    callJsSuccess(id, "");
                }


            }

            @Override
            public void onFail(String errorInfo) {
                super.onFail(errorInfo);
                if (id >= 0) {
                    callJsError(id, new CallErr(101, errorInfo));
                }
            }
        });
    }

    /**
     * Same flow as loadFullInter but through the shared AdManger, with events sent to
     * wzp.interListener. Events and replies are sent only when id is 0 or more.
     */
    private void loadInter(final long id) {

        Activity activity = (Activity) context;

        if (adManger == null) {
            adManger = new AdManger();
        }
        adManger.loadInteraction(new AdListener() {
            @Override
            public void onClose() {
                super.onClose();
                if (id >= 0) applyJs("wzp.interListener.onClose()");
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (id >= 0) {
                    applyJs("wzp.interListener.onExposure()");
                    callJsSuccess(id, "");
                }
            }

            @Override
            public void onFail(String errorInfo) {
                super.onFail(errorInfo);
                if (id >= 0) {
                    callJsError(id, new CallErr(101, errorInfo));
                }
            }
        }, activity);
    }

    /**
     * Loads a rewarded video with the extra value from the parsed RewardVideoModel. Load failure
     * replies with error 101 and also shows a toast on the main thread. Close, exposure and
     * reward-verified events always go to wzp.videoListener, whatever the id. A parse or setup
     * exception, such as a null model, replies with error 990.
     */
    private void loadReward(final String params, final long id) {
        final Gson gson = new Gson();
        final Activity activity = (Activity) context;
        try {
            final RewardVideoModel rewardVideoModel = gson.fromJson(params, RewardVideoModel.class);
            if (adManger == null) {
                adManger = new AdManger();
            }
            adManger.loadRewardVideo(new AdListener() {
                @Override
                public void onFail(String errorInfo) {
                    super.onFail(errorInfo);
                    callJsError(id, new CallErr(101, errorInfo));

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(activity, "视频加载失败，请稍后重试!");
                        }
                    });
                }

                @Override
                public void onClose() {
                    super.onClose();
                    applyJs("wzp.videoListener.onClose()");
                }

                @Override
                public void onExposure(String pangId) {
                    super.onExposure(pangId);
                    // The id is placed inside single quotes as a string argument; for pangId abc
                    // the script is wzp.videoListener.onExposure('abc').
                    applyJs(String.format("wzp.videoListener.onExposure('%s')", pangId));
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // Success here only means the video loaded. Whether the reward was earned
                    // arrives separately through onRewardVerify.
                    callJsSuccess(id, "");
                }


                @Override
                public void onRewardVerify(boolean rewardVerify) {
                    super.onRewardVerify(rewardVerify);
                    applyJs("wzp.videoListener.onRewardVerify()");
                }
            }, rewardVideoModel.getExtra(), activity);

        } catch (Exception e) {
            callJsError(id, new CallErr(990, e.getMessage()));
        }

    }

    private void playReward() {

    }

    /**
     * Delegates the HTTP request described by RequestModel to Http and passes the shared calls
     * list so cancel() can abort it. The response body goes back as the success payload. Transport
     * failure replies with error 991; a parse exception replies with error 990.
     */
    private void request(String params, long id) {
        Gson gson = new Gson();
        try {
            final RequestModel requestModel = gson.fromJson(params, RequestModel.class);
            Http http = new Http();

            http.setOnCallBack(new Http.OnCallBack() {
                @Override
                public void onResponse(String body) {
                    // An empty body becomes "{}", because callJs would otherwise place the literal
                    // null into the reply.
                    if (TextUtils.isEmpty(body)) body = "{}";
                    MyUtil.log("AppletView","请求参数:"+ params);
                    MyUtil.log("AppletView","请求返回:"+ body);
                    callJsSuccess(id, body);
                }

                @Override
                public void onFailure(String errorInfo) {
                    callJsError(id, new CallErr(991, errorInfo));
                }
            });
            http.request(requestModel, calls);
        } catch (Exception e) {
            callJsError(id, new CallErr(990, e.getMessage()));
        }
    }

    /**
     * An empty params string is ignored. The toast is skipped when the activity is already
     * finishing. Parse errors are swallowed, and this method never sends a reply.
     */
    private void showToast(String params) {
        if (TextUtils.isEmpty(params)) return;
        try {
            final ToastModel toastModel = new Gson().fromJson(params, ToastModel.class);
            final Activity activity = (Activity) context;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (activity.isFinishing()) return;
                    ToastUtil.show(activity, toastModel.title);

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The handler is copied into a local so that a concurrent cancel() nulling the field cannot
     * turn the post into a null dereference after the check.
     */
    private void loginOut() {
        Handler handler = this.handler;
        if (handler == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                PageRouter.newInstance().toLogin(context);
            }
        });
    }

    /**
     * Opens the scanner through ShareUtil on the main thread; no result is reported to the page.
     */
    private void openWechatScan() {
        Handler handler = this.handler;
        if (handler == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareUtil.toWechatScan(context);
            }
        });
    }

    /**
     * Called by the host when an activity started through route with launchType 1 reports back.
     * The payload is sent to the stored id, then the pending state is cleared.
     */
    public void routeSuccess(String params) {
        callJsSuccess(lastId, params);
        lastId = -1;
        lastAct = "";
    }

    private void route(final String params, final long id) {
        Handler handler = this.handler;
        if (handler == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    final RouteModel routeModel = new Gson().fromJson(params, RouteModel.class);
                    Uri uri = Uri.parse(routeModel.url);
                    String scheme = uri.getScheme();
                    if (TextUtils.isEmpty(scheme)) {
                        if (id > 0) {
                            callJsError(id , new CallErr(1,"格式错误"));
                        }
                        return;
                    }

                    // every scheme except "ttw" is opened as a web page
                    if (!scheme.equals("ttw")) {
                        PageRouter.newInstance().toWebUrl(routeModel.url, context);
                        if (id > 0) callJsSuccess(id, "");
                        return;
                    }

                        // The host supplies the first part of the class name, so a "ttw" URL must
                        // include it.
                        String host = uri.getHost();
                        List<String> pathSegments = uri.getPathSegments();
                        // Without path segments there is no class name to build, so the call ends
                        // with error 2.
                        if (pathSegments == null || pathSegments.size() == 0) {
                            if (id > 0) {
                                callJsError(id , new CallErr(2,"格式错误1"));
                            }
                            return;
                        }
                        String act = host  + "." + TextUtils.join(".", pathSegments);

                        Intent intent = new Intent();
                        // Class.forName throws when the name is not a loadable class. The catch
                        // below then reports error 10 with the exception message.
                        Class<?> aClass = Class.forName(act);
                        intent.setClass(context, aClass);
                        // RouteKey copies values derived from the act name and URI into the intent
                        // before it is started.
                        routeKey.composeIntent(act, intent, uri);

                        // launchType 1 hands the intent to the host, which starts it and later
                        // calls routeSuccess. The id is held in lastId until then; a second such
                        // route before the first answers overwrites it, so only the latest id gets
                        // the result.
                        if (id > 0 && routeModel.launchType == 1) {
                            lastAct = act;
                            lastId = id;
                            intent.putExtra("launchType", 1);
                            webInterceptor.startIntent(intent);
                            return;
                        }

                        // Plain launches are answered right away; the target's outcome is not
                        // reported.
                        context.startActivity(intent);
                        if (id > 0) callJsSuccess(id, "");


                } catch (Exception e) {
                    if (id > 0) callJsError(id, new CallErr(10, e.getMessage()));
                }
            }
        });
    }

    /**
     * The raw params string, not parsed JSON, is handed to the system text share.
     */
    private void shareText(final String params) {
        Handler handler = this.handler;
        if (handler == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareUtil.shareText(context, params);
            }
        });
    }

    /**
     * Opens the picker for a single image directly on the calling thread. The result callback
     * reads the first item's size and decodes its file, but sends nothing to the page, and cancel
     * does nothing.
     */
    private void chooseOcr(long id) {
        if (handler == null) return;

        ImageChoose.getInstance().imageChoose(context, PictureChooseOptions.newInstance()
                .setAmount(1)
                .setResult(new BaseChooseOptions.Result() {
                    @Override
                    public void resultPaths(List<MedialModel> paths) {
                        MedialModel medialModel = paths.get(0);
                        ChooseMedia chooseMedia = new ChooseMedia();
                        chooseMedia.width = medialModel.getWidth();
                        chooseMedia.height = medialModel.getHeight();
                        chooseMedia.size = medialModel.getSize();

                        File file = new File(medialModel.getPath());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    }

                    @Override
                    public void cancel() {

                    }
                }));



    }

    /**
     * Decodes a base64 image, saves it to cache and decodes it again as ARGB_8888. The model's
     * type then picks the action: 0 saves to the gallery, 2 saves and shares, 1 scans a QR code, 3
     * returns without a reply. Any other type also ends with no reply. Errors use code 1 for an
     * undecodable image, 2 for a failed gallery save, and 3 for a refused share or any exception.
     */
    private void imgScan(final String params, final long id) {
        if (handler == null) return;
        Gson gson = new Gson();
        try {
            ImgModel imgModel =  gson.fromJson(params, ImgModel.class);

            Bitmap decoded = BitmapUtil.base64ToBitmap(imgModel.base64);

            Log.e("wzpdd", imgModel.base64);

            if (decoded == null) {
                callJsError(id, new CallErr(1, "图片错误"));
                return;
            }

            File file = BitmapUtil.saveImageToCache(decoded);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                        bitmap.getWidth(), bitmap.getHeight());

            // Type 3 stops after decoding, so the page never gets a reply for that id.
            if (imgModel.type == 3) {
                return;
            }
            // Types 0 and 2 both need the gallery copy first; type 2 then shares the resulting
            // content URI.
            if (imgModel.type == 0 || imgModel.type == 2 ) {
                Uri uri = BitmapUtil.saveImageToSystem(bitmap);
                if (uri == null) {
                    callJsError(id, new CallErr(2, "保存图片失败"));
                    return;
                }

                if (imgModel.type == 0) {
                    callJsSuccess(id, null);
                    return;
                }

                // The share runs only when ImageLoaderUtils accepts the context; otherwise error 3
                // is sent.
                boolean validRequest = ImageLoaderUtils.assertValidRequest(context);

                if (!validRequest) {
                    callJsError(id, new CallErr(3, "失败"));
                    return;
                }

                ShareUtil.shareSystemImage(uri, (Activity) context);
                callJsSuccess(id, null);
                return;
            }


            // A missing QR result is a success with a null payload, not an error, so the page must
            // check for null.
            if (imgModel.type == 1) {
                Result scan = QrUtils.scanningImage(bitmap);
                if (scan == null) {
                    callJsSuccess(id, null);
                    return;
                }
                // JSONObject quotes and escapes the decoded text, so {"text": ...} can be placed
                // into the callJs script as an object literal.
                final JSONObject jsonObject = new JSONObject();
                final String text = scan.getText();
                jsonObject.put("text", text);

                // With handle set, the page receives the text and decides what to do. Without it,
                // the text is opened as a URL on the main thread, and the text is returned only if
                // PageRouter reports the page opened.
                if (imgModel.handle) {
                    callJsSuccess(id, jsonObject.toString());
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean opened = PageRouter.newInstance().toWebUrl(text,context);
                        if (opened) {
                            callJsSuccess(id, jsonObject.toString());
                        } else {
                            callJsSuccess(id, null);
                        }
                    }
                });
                return;
            }

        } catch (Exception e) {
            callJsError(id, new CallErr(3, e.getMessage()));
        }

    }

    /**
     * Runs on the main thread, where the dialog was created. The field is cleared even when the
     * dialog was not showing, so the next showLoading builds a fresh dialog.
     */
    private void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) return;
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        });

    }

    /**
     * Shows or updates the shared loading dialog on the main thread. It is created only when
     * context is a non-finishing Activity and is reused on later calls. Type 0 sets a plain
     * message, a positive type sets an alert of that type, and a negative type changes only the
     * cancelable flag. A parse failure replies with error 102.
     */
    private void showLoading(final String params, final long id) {
        if (TextUtils.isEmpty(params)) return;
        if (handler == null) return;

        Gson gson = new Gson();
        try {
            final LoadingModel loadingModel = gson.fromJson(params, LoadingModel.class);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null) {
                        if (context == null) return;
                        if (!(context instanceof Activity)) return;
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) return;
                        loadingDialog = new LoadingDialog(activity);
                    }
                    loadingDialog.setCancelable(loadingModel.cancel);

                    if (loadingModel.type == 0) {
                        loadingDialog.setMsg(loadingModel.title);
                    }
                    if (loadingModel.type > 0) {
                        loadingDialog.setAlert(loadingModel.title, loadingModel.type);
                    }

                    // The listener is replaced on every call, so the success reply on dismissal
                    // goes to the id of the most recent showLoading, not the first one.
                    loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            callJsSuccess(id,"");
                        }
                    });
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }

                }
            });
        } catch (Exception e) {
            callJsError(id,new CallErr(102,e.getMessage()));
        }
    }

    /**
     * Uploads the listed local files to the model's OSS directory on the main thread. Each file
     * gets an UploadModel whose origin is the string the page sent, in the same order as the input
     * list. When uploadAll completes, the whole list is returned; an entry whose own upload did
     * not succeed keeps a null path. An overall failure, or an exception such as a null file list,
     * replies with error 101.
     */
    private void upload(final String params, final long id) {
        if (handler == null) return;
        if (upload == null) {
            upload = Upload.newInstance();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Gson gson = new Gson();
                    UploadType uploadType = gson.fromJson(params, UploadType.class);
                    List<String> files = uploadType.getFiles();
                    final List<UploadModel> listResults = new ArrayList<>();
                    List<BaseUploadOptions> baseUploadOptions = new ArrayList<>();

                    for (int i = 0; i < files.size(); i++) {
                        String path = files.get(i);
                        final UploadModel uploadModel = new UploadModel();
                        uploadModel.origin = path;
                        listResults.add(uploadModel);

                        if (path.startsWith(AppletWebView.FILE_BOLE)) {
                            path = path.replaceFirst(AppletWebView.FILE_BOLE, "/");
                        }

                        baseUploadOptions.add(OssUploadOptions.newInstance()
                                .setPath(path)
                                .setOssPath(uploadType.getDir())
                                .setCallback(new BaseUploadOptions.UploadCallback() {
                                    @Override
                                    public void success(String result) {
                                        // Each callback writes into its own model, so results line
                                        // up with inputs even if uploads finish out of order.
                                        uploadModel.path = result;
                                    }

                                    @Override
                                    public void failure(String errorInfo) {
                                    }

                                    @Override
                                    public void progress(int process) {
                                    }

                                }));
                    }

                    upload.uploadAll(context, baseUploadOptions, new UploadCompleteCallback() {

                        @Override
                        public void fail(int size, String error) {
                            callJsError(id, new CallErr(101, error));
                        }

                        @Override
                        public void completed() {
                            callJsSuccess(id, gson.toJson(listResults));
                        }

                        @Override
                        public void progress(int success, int size) {

                        }
                    });
                } catch (Exception e) {
                    callJsError(id, new CallErr(101, e.getMessage()));
                }
            }
        });
    }

    /**
     * Opens the picker for one image on the main thread, with optional crop and the model's x/y
     * values. The page gets a ChooseMedia with width, height, size and a FILE_BOLE-prefixed src.
     * An empty result or a cancelled pick replies success with null, and a parse exception replies
     * with error 100.
     */
    private void chooseImage(final String params, final long id) {
        Handler handler = this.handler;
        if (handler == null) return;


        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    final Gson gson = new Gson();
                    ImageChooseModel imageChooseModel = gson.fromJson(params, ImageChooseModel.class);
                    ImageChoose.getInstance().imageChoose(context, PictureChooseOptions.newInstance()
                            .setAmount(1)
                            .setEnableCrop(imageChooseModel.crop)
                            .setXy(imageChooseModel.x, imageChooseModel.y)
                            .setResult(new BaseChooseOptions.Result() {
                                @Override
                                public void resultPaths(List<MedialModel> paths) {
                                    if (paths == null || paths.size() == 0) {
                                        callJsSuccess(id, null);
                                        return;
                                    }
                                    MedialModel medialModel = paths.get(0);
                                    ChooseMedia chooseMedia = new ChooseMedia();
                                    chooseMedia.width = medialModel.getWidth();
                                    chooseMedia.height = medialModel.getHeight();
                                    chooseMedia.size = medialModel.getSize();
                                    Uri uri = Uri.fromFile(new File(medialModel.getPath()));
                                    String path = uri.toString().replaceFirst("file:///", AppletWebView.FILE_BOLE);
                                    chooseMedia.src = path;
                                    String json = gson.toJson(chooseMedia);
                                    callJsSuccess(id, json);
                                }
                                @Override
                                public void cancel() {
                                    callJsSuccess(id, null);
                                }
                            }));


                } catch (Exception e) {
                    callJsError(id, new CallErr(100, e.getMessage()));
                }
            }
        });

    }

    /**
     * Same flow as chooseImage, but for one video limited by maxTime. The reply also carries
     * duration and videoPath, and src is the thumbnail rather than the video. Empty results and
     * cancels reply with null; exceptions reply with error 100.
     */
    private void chooseVideo(final String params, final long id) {
        Handler handler = this.handler;
        if (handler == null) return;


        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    final Gson gson = new Gson();
                    final VideoChooseModel videoChooseModel = gson.fromJson(params, VideoChooseModel.class);
                    ImageChoose.getInstance().videoChoose(context,PictureChooseOptions.newInstance()
                            .setMaxVideoTime(videoChooseModel.maxTime)
                            .setResult(new BaseChooseOptions.Result() {
                                @Override
                                public void resultPaths(List<MedialModel> paths) {
                                    if (paths == null || paths.size() == 0) {
                                        callJsSuccess(id, null);
                                        return;
                                    }
                                    MedialModel medialModel = paths.get(0);
                                    ChooseMedia chooseMedia = new ChooseMedia();
                                    chooseMedia.width = medialModel.getWidth();
                                    chooseMedia.height = medialModel.getHeight();
                                    chooseMedia.size = medialModel.getSize();
                                    chooseMedia.duration = medialModel.getDuration();

                                    Uri uri = Uri.fromFile(new File(medialModel.getPath()));
                                    String path = uri.toString().replaceFirst("file:///", AppletWebView.FILE_BOLE);
                                    chooseMedia.videoPath = path;

                                    uri = Uri.fromFile(new File(medialModel.getThumbPath()));
                                    String thumbPath = uri.toString().replaceFirst("file:///", AppletWebView.FILE_BOLE);
                                    chooseMedia.src = thumbPath;

                                    String json = gson.toJson(chooseMedia);
                                    callJsSuccess(id, json);
                                }

                                @Override
                                public void cancel() {
                                    callJsSuccess(id, null);
                                }
                            }));

                } catch (Exception e) {
                    callJsError(id, new CallErr(100, e.getMessage()));
                }
            }
        });

    }

    /**
     * Forwards to the host's reload on the main thread and sends no reply; a cleared interceptor
     * makes it a no-op.
     */
    private void reLoad() {
        Handler handler = this.handler;
        if (handler == null) return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebInterceptor interceptor = webInterceptor;
                    if (interceptor == null)
                        return;

                    interceptor.onReload();
                }
            });

    }

    /**
     * Forwards to the host's back navigation on the main thread and sends no reply.
     */
    private void goBack() {
        Handler handler = this.handler;
        if (handler == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                WebInterceptor interceptor = webInterceptor;
                if (interceptor == null)
                    return;

                interceptor.goBack();
            }
        });
    }

    /**
     * A null or empty payload is sent to the page as null, not as an empty string.
     */
    private void callJsSuccess(long id, String params) {
        callJs(id, "success", params);
    }

    /**
     * CallErr is serialised with Gson, and the resulting JSON object becomes the params of an
     * "error" reply.
     */
    private void callJsError(long id, CallErr callErr) {
        if (callErr == null) return;
        String json = new Gson().toJson(callErr);
        callJs(id, "error", json);
    }

    /**
     * The page correlates replies by id. Negative ids are never answered, and nothing is sent once
     * cancel() has nulled the handler or context. params is placed into the script unquoted, so it
     * must be a valid JavaScript expression. For example, id 7, type success and params {"a":1}
     * give NativeCyyz.callJs({id:7,method:'success',params:{"a":1}}); a null params is formatted
     * as null.
     */
    private void callJs(final long id, final String type, final String params) {
        if (handler == null || context == null) return;
        if (id < 0 ) return;
        final String jsParams = TextUtils.isEmpty(params) ? null : params;
        applyJs(String.format("NativeCyyz.callJs({id:%d,method:'%s',params:%s})", id, type, jsParams));
    }

    /**
     * Evaluation is posted to the main thread, where WebView script evaluation must run. The
     * returned value is ignored, so scripts here are fire-and-forget.
     */
    private void applyJs(final String js) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                WebInterceptor interceptor = webInterceptor;
                    if (interceptor == null) return;

                interceptor.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }

    /**
     * Releases everything this bridge owns when its page goes away. Queued runnables are removed
     * before the handler is nulled, so pending UI work and replies are dropped. Uploads,
     * downloads, HTTP calls and the AdManger are cancelled, and the nulled context and interceptor
     * make later callbacks return early.
     */
    public void cancel() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        webInterceptor = null;
        context = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (upload != null) {
            upload.cancelAll();
            upload = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        // The list is set to null after cancelling, so it is walked only once even if cancel() is
        // called again.
        if (calls != null) {
            for (Call call : calls) {
                if (call == null || call.isCanceled()) continue;
                call.cancel();
            }
            calls = null;
        }

        if (adManger != null) {
            adManger.dismiss();
            adManger = null;
        }


    }

}
