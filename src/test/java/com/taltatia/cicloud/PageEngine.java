/*
 * Stands in for a WebView's page engine, keeping one shadow per WebView while sharing the event
 * log, the callNative id counter and the toBack answer across all of them. A load hands off to a
 * daemon thread that asks the app's interceptor or fetches the URL, then posts show back to the
 * main looper. There it either becomes a download or is recorded in history and reported through
 * the client callbacks in the order a WebView uses. Tests read what happened by draining the log
 * with newLines.
 */
package com.taltatia.cicloud;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltatia.cicloud.common.custom.view.web.JsCallNative;
import com.taltatia.cicloud.common.utils.AssetsUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import server.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the page engine's part for a WebView under Robolectric, whose WebView loads nothing: a
 * load fetches the document (after the app's shouldInterceptRequest, as a WebView asks it) and
 * runs the client callbacks a WebView runs (progress, started, received error, title, finished),
 * or hands a file that is not a page to the download listener; reload and back fetch again. It
 * runs no page script: each script the app evaluates is logged, and wzp.toBack() answers what
 * the page was set to answer (true unless a page keeps itself). The page's own calls to the
 * bridge are made by {@link #callNative}, as page script would, off the main thread.
 */
@Implements(WebView.class)
public class PageEngine extends ShadowWebView {
    /**
     * Case-insensitive and spanning lines; only the first title in the document is taken.
     */
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Shared by every instance and thread, and guarded by synchronizing on the list itself.
     */
    private static final List<String> log = new ArrayList<>();
    /**
     * Atomic because callNative may run on several threads; ids start at 1 and are unique across
     * all web views.
     */
    private static final AtomicLong nextId = new AtomicLong(1);
    /**
     * Set from the test thread and read on the main thread, hence volatile.
     */
    private static volatile String toBackAnswer = "true";
    /**
     * The asset texts are loaded on the first shorten call and kept for every later one.
     */
    private static String nativeJs;
    private static String errorJs;

    /**
     * show and every evaluateJavascript callback are posted here, so they run on the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Title of the last shown page; null until a page has been shown.
     */
    private String title;
    /**
     * Checked by show, so a fetch that completes after destroy changes nothing.
     */
    private volatile boolean destroyed;

    /** What the page's wzp.toBack() returns from now on: "false" keeps the page. */
    public static void setToBack(String answer) {
        toBackAnswer = answer;
    }

    /** The page events and evaluated scripts since the last call. */
    public static List<String> newLines() {
        // Copying and clearing under the same lock loses no line added in between.
        synchronized (log) {
            List<String> lines = new ArrayList<>(log);
            log.clear();
            return lines;
        }
    }

    private static void log(String line) {
        synchronized (log) {
            log.add(line);
        }
    }

    /** The web view of the current screen. */
    public static WebView webView(AppHost host) {
        Activity activity = host.current();
        WebView[] found = new WebView[1];
        // The search runs through host.onMain; the one-element array carries its result out of the
        // lambda.
        host.onMain(() -> found[0] = find(activity.getWindow().getDecorView()));
        if (found[0] == null) throw new IllegalStateException("no web view on " + activity.getClass().getSimpleName());
        return found[0];
    }

    private static WebView find(View view) {
        // Depth-first in child order: the first WebView found wins, and the given view itself
        // counts.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The page calls Native.callNative(method, params, id) with the next id, from the calling
     * thread (a WebView calls in on its JavaBridge thread); returns the id.
     */
    public static long callNative(AppHost host, String method, String params) {
        // Gives this shadow for the screen's web view, so its registered JavaScript interfaces can
        // be reached.
        PageEngine page = Shadow.extract(webView(host));
        long id = nextId.getAndIncrement();
        log("page calls Native.callNative('" + method + "', " + (params == null ? "''" : "'" + params + "'") + ", " + id + ")");
        ((JsCallNative) page.getJavascriptInterface("Native")).callNative(method, params, id);
        return id;
    }

    /**
     * The user taps a link to url in the page: the app may take it over, else the page goes there.
     * A relative url is taken against the page's; {port} is the backend's port.
     */
    public static void tapLink(AppHost host, String link) {
        WebView view = webView(host);
        String url;
        try {
            // Resolution is against the page's URL, or the backend's base URL when nothing is
            // loaded yet.
            URI base = new URI(view.getUrl() != null ? view.getUrl() : BackendServer.get().baseUrl());
            url = base.resolve(link.replace("{port}", String.valueOf(URI.create(BackendServer.get().baseUrl()).getPort()))).toString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        host.onMain(() -> {
            PageEngine page = Shadow.extract(view);
            // A true answer means the app took the link over; otherwise loadUrl goes through this
            // shadow and fetches it.
            if (!page.getWebViewClient().shouldOverrideUrlLoading(view, request(url, new HashMap<>()))) {
                view.loadUrl(url);
            }
        });
        host.settle();
    }

    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        // A javascript: URL is evaluated as a script, with no fetch and no history entry.
        if (url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
            return;
        }
        // Passing true means the page joins the history once it is shown.
        open(url, headers, true);
    }

    @Implementation
    protected void reload() {
        // The superclass still records the reload; with no URL loaded there is nothing to fetch.
        super.reload();
        String url = getUrl();
        if (url == null) return;
        // The cache mode only changes the log line; every reload fetches afresh.
        boolean noCache = getSettings().getCacheMode() == WebSettings.LOAD_NO_CACHE;
        log("page reload" + (noCache ? " without cache" : "") + ": " + url);
        // Passing false leaves the history untouched.
        open(url, null, false);
    }

    @Implementation
    protected void goBack() {
        if (!canGoBack()) return;
        // The superclass steps its history back, so getUrl now answers the previous entry, which
        // is then fetched without adding an entry.
        super.goBack();
        log("page back to " + getUrl());
        open(getUrl(), null, false);
    }

    @Implementation
    protected String getTitle() {
        // The title parsed from the last shown page takes precedence over the superclass's.
        return title != null ? title : super.getTitle();
    }

    @Implementation
    protected void destroy() {
        destroyed = true;
        super.destroy();
    }

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Whatever the script, the answer is toBackAnswer when it calls wzp.toBack() and the
        // string "null" otherwise; the callback is posted, so it runs after this method returns.
        super.evaluateJavascript(script, callback);
        log("js: " + shorten(script));
        String answer = script.contains("wzp.toBack()") ? toBackAnswer : "null";
        if (callback != null) main.post(() -> callback.onReceiveValue(answer));
    }

    private String shorten(String script) {
        if (nativeJs == null) {
            nativeJs = AssetsUtil.getOriginalFundData(realView.getContext(), "NativeCyyz.js");
            errorJs = AssetsUtil.getOriginalFundData(realView.getContext(), "error.js");
        }
        // The bridge and error scripts are replaced by short markers so injected code keeps the
        // log readable.
        if (nativeJs != null) script = script.replace(nativeJs, "[NativeCyyz.js]");
        if (errorJs != null) script = script.replace(errorJs, "[error.js]");
        script = script.trim().replace("\n", " ");
        // Example: a 350-character script is logged as its first 300 characters plus "...".
        return script.length() > 300 ? script.substring(0, 300) + "..." : script;
    }

    /** Fetches url off the main thread, then shows it (or hands it to the download listener). */
    private void open(String url, Map<String, String> headers, boolean newEntry) {
        // The client and user agent are read here, on the calling thread, before the worker
        // starts; the headers are copied so later changes by the caller don't reach the fetch.
        WebView view = (WebView) realView;
        WebViewClient client = getWebViewClient();
        String userAgent = getSettings().getUserAgentString();
        Map<String, String> sent = headers == null ? new HashMap<>() : new HashMap<>(headers);
        Thread thread = new Thread(() -> {
            WebResourceRequest request = request(url, sent);
            Document doc = new Document();
            try {
                // The interceptor is asked off the main thread, as a WebView asks it; a non-null
                // answer skips the network and leaves the status at 0.
                WebResourceResponse intercepted = client == null ? null : client.shouldInterceptRequest(view, request);
                if (intercepted != null) {
                    doc.mime = intercepted.getMimeType();
                    doc.body = read(intercepted.getData());
                } else {
                    fetch(url, sent, userAgent, doc);
                }
            } catch (IOException | RuntimeException e) {
                // A failure is kept as text, and show still runs to report it as a received error.
                doc.error = e.toString();
            }
            // The result is posted back to the main thread.
            main.post(() -> show(view, url, sent, request, doc, newEntry));
        }, "page-engine");
        // As a daemon thread, a stuck fetch can't keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private static void fetch(String url, Map<String, String> headers, String userAgent, Document doc) throws IOException {
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            doc.body = read(new FileInputStream(new File(uri.getPath())));
            // A file URL needs no HTTP: a name ending in .html is a page, anything else goes to
            // the download listener.
            doc.mime = uri.getPath().endsWith(".html") ? "text/html" : "application/octet-stream";
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        doc.status = connection.getResponseCode();
        String type = connection.getContentType();
        // Parameters are stripped, so "text/html; charset=utf-8" becomes "text/html"; a missing
        // type counts as text/html.
        doc.mime = type == null ? "text/html" : type.split(";")[0].trim();
        doc.disposition = connection.getHeaderField("Content-Disposition");
        // This is -1 when the server sends no length.
        doc.length = connection.getContentLengthLong();
        // For status 400 and above the error stream is read, so error pages are shown as pages; a
        // null stream gives an empty body.
        InputStream in = doc.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        doc.body = in == null ? new byte[0] : read(in);
    }

    private void show(WebView view, String url, Map<String, String> headers, WebResourceRequest request,
                      Document doc, boolean newEntry) {
        if (destroyed) return;
        // Example: application/pdf, or any attachment, is a download, while text/plain and
        // application/xhtml+xml are pages. A failed load always counts as a page, since its mime
        // stays text/html.
        boolean download = doc.error == null && ((doc.disposition != null && doc.disposition.startsWith("attachment"))
                || !(doc.mime.startsWith("text/") || doc.mime.startsWith("image/") || doc.mime.contains("xhtml")));
        if (download) {
            log("page: " + url + " is a file (" + doc.mime + "), handed to the download listener");
            DownloadListener listener = getDownloadListener();
            if (listener != null) {
                // A download adds no history entry and runs no page callbacks.
                listener.onDownloadStart(url, getSettings().getUserAgentString(), doc.disposition, doc.mime, doc.length);
            }
            return;
        }
        if (newEntry) {
            // Recording the URL in the superclass makes getUrl answer it; empty headers are passed
            // as null.
            super.loadUrl(url, headers.isEmpty() ? null : headers);
            pushEntryToHistory(url);
        }
        // The body is decoded as UTF-8 whatever charset the server named.
        String text = doc.body == null ? "" : new String(doc.body, StandardCharsets.UTF_8);
        Matcher matcher = TITLE.matcher(text);
        // Without a title tag the URL itself becomes the title.
        title = matcher.find() ? matcher.group(1).trim() : url;
        log("page: " + url + (doc.error != null ? " failed to load: " + doc.error
                : " (" + (doc.status == 0 ? "" : "HTTP " + doc.status + ", ") + "title \"" + title + "\")"));
        WebViewClient client = getWebViewClient();
        WebChromeClient chrome = getWebChromeClient();
        // The order is: progress 10, started, error if any, title, progress 100, finished; a
        // failed load still finishes.
        if (chrome != null) chrome.onProgressChanged(view, 10);
        if (client != null) client.onPageStarted(view, url, null);
        if (doc.error != null && client != null) client.onReceivedError(view, request, error(doc.error));
        if (chrome != null) {
            chrome.onReceivedTitle(view, title);
            chrome.onProgressChanged(view, 100);
        }
        if (client != null) client.onPageFinished(view, url);
    }

    /**
     * Filled on the worker thread and read on the main thread only after the post. A status of 0
     * means no HTTP status was received; a length of -1 means unknown.
     */
    private static class Document {
        int status;
        String mime = "text/html";
        String disposition;
        long length = -1;
        byte[] body;
        String error;
    }

    private static byte[] read(InputStream in) throws IOException {
        // Closes the given stream once it has been read to its end.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * Always a main-frame GET that has a gesture and is not a redirect; the headers map is handed
     * out as given, not copied.
     */
    public static WebResourceRequest request(String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    /**
     * Every failure is reported as ERROR_CONNECT, with the exception text as its description.
     */
    private static WebResourceError error(String description) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        };
    }
}
