/*
 * Hosts local and remote pages in a WebView, injects the bridge script, serves some file URLs from
 * disk, and relays page events to an AppWebListener. Every constructor runs init. It configures
 * the settings, installs the page and chrome clients and the download handler, exposes
 * JsCallNative as "Native", and subscribes to the default EventBus. The host must call
 * registerDocument before any file chooser or startIntent request arrives, because the three
 * launchers stay null until then. setBaseDir should run before loading local pages, since request
 * interception and login-info injection compare URLs against it. clearSelf ends the instance's
 * life.
 */
package com.taltatia.cicloud.common.custom.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.communication.AdListener;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.custom.view.web.model.PageFinishModel;
import com.taltatia.cicloud.common.utils.AssetsUtil;
import com.taltatia.cicloud.common.utils.MimeTypeMapUtils;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.common.utils.ReflectionUtils;
import com.taltatia.cicloud.ui.down.DownActivity;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.emu.AppResultCode;
import com.taltatia.cicloud.variety.emu.EventCode;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AppletWebView extends WebView {

    /**
     * Holds the default bus only when init registered this view; clearSelf checks it before
     * unregistering.
     */
    private EventBus eventBus;

    private String Tag = "AppletWebView";
    public static String FILE_BOLE = "http://androidfile/";
    private String baseDir;
    /**
     * Passed unchanged to the page as urlParams in the jsLoad payload.
     */
    private String urlParams = "";
    /**
     * The WebView's pending chooser callback, stored by onShowFileChooser and answered by the
     * document launchers or onActivityForResult.
     */
    private ValueCallback<Uri[]> myValueCallback;
    /**
     * Single-document picker; mulLaunch below picks several, and resultLauncher serves the
     * bridge's startIntent. All three are assigned only in registerDocument.
     */
    private ActivityResultLauncher<String[]> danLaunch;
    private ActivityResultLauncher<String[]> mulLaunch;
    private ActivityResultLauncher<Intent> resultLauncher;
    private AppWebListener appWebListener;
    /**
     * Script text loaded once from assets; it is evaluated at page start, at low progress, and
     * again at page finish.
     */
    private String nativeJs;
    private String errorH5;
    private JsCallNative jsCallNative;
    /**
     * Set by clearSelf so that a late reload request from the bridge does nothing.
     */
    private boolean isDestory;

    public AppletWebView(Context context) {
        super(context);
        init();
    }

    public AppletWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public AppletWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public void setAppWebListener(AppWebListener appWebListener) {
        this.appWebListener = appWebListener;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    private void init() {
        // If the view is already registered, eventBus stays null, and clearSelf then skips
        // unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            eventBus = EventBus.getDefault();
            eventBus.register(this);
        }
        nativeJs = AssetsUtil.getOriginalFundData(getContext(), "NativeCyyz.js");
        errorH5 = AssetsUtil.getOriginalFundData(getContext(), "error.js");
        WebSettings settings = getSettings();
        settings.setUserAgentString(MyUtil.getUserAgent());
        // Applies the same value through reflection that the direct setter call further down sets
        // again.
        ReflectionUtils.invokeMethod(settings,"setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});

        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMediaPlaybackRequiresUserGesture(false);//是否需要手势播放媒体
        settings.setUseWideViewPort(true);//使用宽视口
        settings.setLoadWithOverviewMode(true);//自适应屏幕
        settings.setSupportZoom(true);//触摸缩放
        settings.setBuiltInZoomControls(true);//显示原生缩放按钮

        // Network images are blocked only during setup; the same setting is turned off again
        // before init returns, so pages load images normally.
        settings.setBlockNetworkImage(true);//图片最后加载
        settings.setAllowFileAccess(true);//文件访问
        settings.setAllowFileAccessFromFileURLs(true);// 解决跨域
        settings.setAllowUniversalAccessFromFileURLs(false);// 本地页面不可跨域访问
        settings.setSaveFormData(true);

        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        settings.setDefaultFontSize(20);
        settings.setMinimumFontSize(12);

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        setWebViewClient();
        setWebChromeClient();
        // Downloads open DownActivity with the URL as the "href" extra; user agent, content
        // disposition, MIME type and length are dropped.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(getContext(), DownActivity.class);
                i.putExtra("href", url);
                getContext().startActivity(i);
            }
        });

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        getSettings().setBlockNetworkImage(false);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are accepted for this view only, while accepting cookies at all is a
        // process-wide CookieManager setting.
        cookieManager.setAcceptThirdPartyCookies(this, true);
        getSettings().setDefaultTextEncodingName("utf-8");
        // The bridge is added last, after the clients exist, so its callbacks can use the
        // configured view.
        setCallAndroid();
    }

    /**
     * Forces one reload to bypass the cache, then restores LOAD_DEFAULT so later navigations use
     * the cache again.
     */
    public void reLoadNoCache() {
        WebSettings settings = getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        reload();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @SuppressLint("AddJavascriptInterface")
    private void setCallAndroid() {
        // The anonymous WebInterceptor routes bridge requests back to this view, to appWebListener
        // (skipped when it is null), or to resultLauncher.
        jsCallNative = new JsCallNative(getContext(), new WebInterceptor() {
            @Override
            public void showAd(AdListener adListener) {
                if (appWebListener != null) appWebListener.showAd(adListener);
            }

            @Override
            public void onReload() {
                if (isDestory) return;
                AppletWebView.this.reLoadNoCache();
            }

            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                AppletWebView.this.evaluateJavascript(script, resultCallback);
            }

            @Override
            public void goBack() {
                if (appWebListener != null) appWebListener.goBack();
            }

            @Override
            public void startIntent(Intent intent) {
                // resultLauncher is null until registerDocument; its callback reports the outcome
                // through jsCallNative.routeSuccess.
                resultLauncher.launch(intent);
            }
        });
        addJavascriptInterface(jsCallNative, "Native");
    }

    private void setWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                //提前拦截
                String url = request.getUrl().toString();
                MyUtil.log(Tag, "加载Url:" + url);
                // Custom-prefix URLs become file paths and are served only when isSharedFile
                // accepts the canonical path. Otherwise, or on any exception, the request drops
                // through to default handling.
                if (url.startsWith(FILE_BOLE)) {
                    String fileUrl = url.replaceFirst(FILE_BOLE, "file:///");
                    try {
                        request.getRequestHeaders();
                        Uri tempUri = Uri.parse(fileUrl);
                        //只给出相册(外部存储)和缓存里的文件，不给应用私有文件
                        WebResourceResponse tempRes = isSharedFile(new File(tempUri.getPath())) ? interceptRequest(tempUri) : null;
                        if (tempRes != null) {
                            return tempRes;
                        }
                    } catch (Exception e) {

                    }
                } else if (url.startsWith("file:///") && !url.startsWith(baseDir)) {
                    String fileUrl = url.replaceFirst("file:///", baseDir);
                    try {
                        Uri tempUri = Uri.parse(fileUrl);
                        WebResourceResponse tempRes = interceptRequest(tempUri);
                        if (tempRes != null) {
                            return tempRes;
                        }
                    } catch (Exception e) {
                        MyUtil.log(Tag, "加载Url失败:" + fileUrl + ":" + e.getMessage());
                    }
                }
                // Anything not served from disk falls back to WebView's own loading.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                String url = uri.toString();
                Log.e(Tag, "到了这里:" + url);
                // File links keep default navigation, so local pages link to each other without a
                // Referer rewrite.
                if (scheme.equals("file")) {//file协议就交给Super
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // Any other non-web scheme (tel:, mailto: and app schemes) is sent out as a
                // browsable ACTION_VIEW intent. It returns true even when no app can handle it, so
                // the WebView never tries to load it. The toast in the catch casts the context to
                // Activity.
                if (!scheme.equals("http") && !scheme.equals("https")) {
                    try {
                        Log.e(Tag, "链接到跳转了" + url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show((Activity) getContext(), "尚未安装此应用");
                    }
                    return true;
                }

                // For http(s) links from an http(s) page, the code cancels the default navigation
                // and reloads the URL itself with a Referer header. When the current URL is null
                // or not web (for example a local file page), no Referer is added.
                String pageUrl = getUrl();
                if (pageUrl == null) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                Uri pageUri = Uri.parse(pageUrl);
                String pageScheme = pageUri.getScheme();
                if (TextUtils.isEmpty(pageScheme) || (!pageScheme.equals("http") && !pageScheme.equals("https"))) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                String headerStr = pageScheme + "://" + pageUri.getHost();
                Map<String, String> headers = request.getRequestHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("Referer", headerStr);
                view.loadUrl(url, headers);
                return true;
            }

            //处理https证书错误
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书无效时不继续请求
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Injects the bridge as early as possible; the empty callback discards the
                // script's result.
                evaluateJavascript(nativeJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The title is reported here as well as in onReceivedTitle, so the listener also
                // gets a title for pages that never send that event.
                if (appWebListener != null) appWebListener.receiveTitle(view.getTitle());
                Gson gson = new Gson();
                PageFinishModel finishModel = new PageFinishModel();
                finishModel.baseDir = baseDir;
                finishModel.url = url;
                //登录信息只给应用自己的页面：小程序目录或配置的网页域名
                if ((baseDir != null && url.startsWith(baseDir))
                        || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AppConfig.getWebHost()).getHost())) {
                    finishModel.token = AppUser.getToken();
                    finishModel.userInfo = AppUser.getUserInfo();
                }
                String domain = AppConfig.getApiDomain();
                finishModel.api = TextUtils.substring(domain, 0, domain.length() - 1);
                String imgDomain = AppConfig.getImageDomain();
                finishModel.urlParams = urlParams;
                finishModel.imgDomain = TextUtils.substring(imgDomain, 0, imgDomain.length() - 1);
                String json = gson.toJson(finishModel);
                // This local variable shadows the field. The script becomes the bridge source
                // followed by a call to NativeCyyz.jsLoad with the JSON as a literal object
                // argument, so defining and starting the bridge happen in one evaluation.
                String nativeJs = AppletWebView.this.nativeJs + String.format(" NativeCyyz.jsLoad(%s);", json);
                evaluateJavascript(nativeJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                MyUtil.log(Tag, "错误请求了：" + request.getUrl() + "错误:" + error.getDescription());
                super.onReceivedError(view, request, error);
                // Only a failed main document gets the error script injected; failed images,
                // scripts and other subresources are only logged.
                if (request.isForMainFrame()) {
                    AppletWebView.this.evaluateJavascript(errorH5, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }

        });
    }

    private void setWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // The video loading view is an empty, full-size FrameLayout, so nothing visible
                // shows while video buffers.
                FrameLayout layout = new FrameLayout(getContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return layout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Fullscreen video needs the listener to attach the view; without a listener
                // nothing is shown.
                if (appWebListener != null) appWebListener.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                if (appWebListener != null) appWebListener.onHideCustomView();
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // While progress is under 20, the bridge script is re-evaluated on each update, so
                // it can run several times per load. Every progress value still goes to the
                // listener.
                if (newProgress < 20) {
                    MyUtil.log(Tag, "进度" + newProgress);
                    evaluateJavascript(nativeJs, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                if (appWebListener != null) appWebListener.progress(newProgress);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                MyUtil.log(Tag, "js控制台:" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true makes the page wait on result. Dismissing the dialog any way
                // cancels it, while the OK button dismisses and confirms.
                NormalDialog normalDialog = new NormalDialog(getContext());
                normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                normalDialog.setDialogContent(message)
                        .setDialogTitle("提示").setOkButton("确定", new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        normalDialog.dismiss();
                        result.confirm();
                    }
                }).show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // The page's confirm() sees true only from the OK button; the cancel button or any
                // other dismissal resolves it as false.
                NormalDialog normalDialog = new NormalDialog(getContext());
                normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                normalDialog.setDialogContent(message)
                        .setDialogTitle("提示").setOkButton("确定", new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        normalDialog.dismiss();
                        result.confirm();
                    }
                }).setCancelButton("取消", new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        normalDialog.dismiss();
                        result.cancel();
                    }
                }).show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (appWebListener != null) appWebListener.receiveTitle(title);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                AppletWebView.this.myValueCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                    mulLaunch.launch(acceptTypes);
                } else {
                    danLaunch.launch(acceptTypes);
                }

                return true;
            }
        });
    }

    /**
     * Must run while the activity can still register result callbacks (before it is started),
     * because registerForActivityResult rejects later calls. Each callback answers
     * myValueCallback, which onShowFileChooser must have set first.
     */
    public void registerDocument(AppCompatActivity act) {
        mulLaunch = act.registerForActivityResult(new ActivityResultContracts.OpenMultipleDocuments(), new ActivityResultCallback<List<Uri>>() {
            @Override
            public void onActivityResult(List<Uri> list) {
                // A null or empty selection is passed as null, which the WebView treats as a
                // cancelled chooser.
                if (list == null || list.size() == 0) {
                    myValueCallback.onReceiveValue(null);
                } else {
                    Uri[] uris = new Uri[list.size()];
                    uris = list.toArray(uris);
                    myValueCallback.onReceiveValue(uris);
                }
            }
        });
        danLaunch = act.registerForActivityResult(new ActivityResultContracts.OpenDocument(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri uri) {
                if (uri == null) {
                    myValueCallback.onReceiveValue(null);
                } else {
                    Uri[] uris = new Uri[1];
                    uris[0] = uri;
                    myValueCallback.onReceiveValue(uris);
                }
            }
        });
        // Results of intents started by the bridge go back to jsCallNative. A cancelled result or
        // a missing intent reports null; otherwise routeKey parses the returned intent against
        // lastAct, and the parsed key is reported.
        resultLauncher = act.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() != Activity.RESULT_OK) {
                    //取消了
                    jsCallNative.routeSuccess(null);
                    return;
                }
                Intent data = result.getData();
                if (data == null) {
                    jsCallNative.routeSuccess(null);
                    return;
                }
                String key = jsCallNative.routeKey.parseIntent(jsCallNative.lastAct, data);
                jsCallNative.routeSuccess(key);
            }
        });
    }

    /**
     * Serves a local file as a 200 response. A path containing .js anywhere is given
     * text/javascript; any other path takes its type from MimeTypeMapUtils. An empty type, a
     * missing file or any exception returns null, so the caller falls back to default loading.
     */
    private WebResourceResponse interceptRequest(Uri uri) {
        try {
            String filePath = uri.getPath();
            String mime;
            if (filePath.contains(".js")) {
                mime = "text/javascript";
            } else {
                mime = MimeTypeMapUtils.getMimeTypeFromUrl(uri.toString());
            }
            Map<String, String> header = new HashMap<>();
            // The allowed-headers list is attached to every served file, so page scripts can send
            // these headers in cross-origin requests for these files.
            header.put("Access-Control-Allow-Headers", "content-disposition,DNT,X-Mx-ReqToken,Keep-Alive,User-Agent,X-Requested-With,If-Modified-Since,Cache-Control,Content-Type, Accept-Language, Origin, Accept-Encoding,token-app,user-id");
            if (!TextUtils.isEmpty(mime)) {
                return new WebResourceResponse(mime, "", 200, "ok", header, new FileInputStream(uri.getPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix check, so a path that
     * climbs out of external storage fails. Appending the separator stops a sibling such as
     * /cache2 from matching /cache. A null external cache directory is skipped.
     */
    private boolean isSharedFile(File file) {
        try {
            String path = file.getCanonicalPath();
            for (File dir : new File[]{Environment.getExternalStorageDirectory(), getContext().getCacheDir(), getContext().getExternalCacheDir()}) {
                if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Older route for chooser results that the host forwards from onActivityResult under
     * AppResultCode.fileCode. A non-OK result, missing data or a missing URI all answer null; only
     * one URI is ever returned.
     */
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppResultCode.fileCode) {
            if (myValueCallback == null) return;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Uri[] uris = new Uri[1];
                        uris[0] = uri;
                        myValueCallback.onReceiveValue(uris);
                    } else {
                        myValueCallback.onReceiveValue(null);
                    }
                } else {
                    myValueCallback.onReceiveValue(null);
                }
            } else {
                myValueCallback.onReceiveValue(null);
            }
        }
    }


    /**
     * Lets the page decide about back navigation. The result arrives JSON-encoded, so only a
     * literal false keeps the view open. An empty string, "null" (for example when wzp.toBack is
     * undefined), "true" or any other value reports close as true.
     */
    public void toBack(WebBack webBack) {
        evaluateJavascript("javascript:wzp.toBack() ", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (TextUtils.isEmpty(s)) {
                    webBack.onBackListener(true);
                } else {
                    if (s.equals("false")) {
                        webBack.onBackListener(false);
                    } else {
                        webBack.onBackListener(true);
                    }
                }
            }
        });
    }

    /**
     * Order matters here. The flag and the bridge cancel come first so late bridge callbacks do
     * nothing. Next the bus is dropped and the content blanked. The view is then detached from its
     * parent before loading stops and destroy runs. The instance cannot be used afterwards.
     */
    public void clearSelf() {
        isDestory = true;
        if (jsCallNative != null) {
            jsCallNative.cancel();
            jsCallNative = null;
        }
        if (eventBus != null && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        eventBus = null;
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        removeAllViews();
        destroy();
    }

    /**
     * Runs on the main thread for every Message posted to the default bus, in each live instance;
     * only what == EventCode.receive is forwarded. The object is wrapped as {"data": obj}, so a
     * String "hi" becomes wzp.onMessage({"data":"hi"}). A null obj gives {}, because
     * JSONObject.put with null removes the key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(Message msg) {
        if (msg.what == EventCode.receive) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("data", msg.obj);
                this.evaluateJavascript(String.format("javascript:wzp.onMessage(%s)", jsonObject.toString()), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
