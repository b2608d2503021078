/*
 * Uploads local files or content uris to the object store named by AppConfig. For each file,
 * upload() builds a request body and fetches STS credentials on an io thread. send() then reads
 * the whole file into memory, computes its MD5 and the OSS signature, and enqueues an authorised
 * PUT on the shared OkHttp client. success() receives the chosen object key, not a full url.
 * uploadFile reports one file; uploadAll chains files through uploadNext, so each file starts only
 * after the previous one succeeded. Pending calls live in a list guarded by its own monitor, and
 * cancelAll sets a flag that the credential, signing and response paths check before reporting.
 */
package com.taltatia.cicloud.common.custom.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.view.web.AppletWebView;
import com.taltatia.cicloud.common.network.http.base.MyOkhttp;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.variety.api.HttpApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads local files to the object store (OSS) that AppConfig names: each file is PUT to
 * &lt;bucket&gt;/&lt;dir&gt;/&lt;name&gt;, signed with the short-lived STS credentials of
 * HttpApi.getOssToken(), and its callers get that key. All callbacks arrive on the main thread;
 * nothing is reported for a cancelled upload.
 */
public class Upload {
    /**
     * Every result is posted through this handler, so callbacks and the chained next upload run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Calls that are enqueued and not yet finished. Every access holds this list's monitor,
     * because send runs on io threads, OkHttp callbacks on its own threads and cancelAll on the
     * caller's.
     */
    private final List<Call> calls = new ArrayList<>();
    /**
     * Set only by cancelAll and never cleared, so an instance stays cancelled. It is volatile
     * because io threads and the main thread both read it.
     */
    private volatile boolean cancelled;

    public static Upload newInstance() {
        return new Upload();
    }

    /**
     * Single-file upload: the only progress value ever sent is 100, just before success. A null
     * callback is allowed.
     */
    public void uploadFile(Context context, BaseUploadOptions options) {
        upload(context, options, new Result() {
            @Override
            public void success(String url) {
                if (options.callback != null) {
                    options.callback.progress(100);
                    options.callback.success(url);
                }
            }

            @Override
            public void failure(String msg) {
                if (options.callback != null) {
                    options.callback.failure(msg);
                }
            }
        });
    }

    /**
     * Uploads the files one after another. Each file's own callback is told first; completed()
     * follows the last one. The first failure stops the batch and is reported through fail().
     */
    public void uploadAll(Context context, List<BaseUploadOptions> list, UploadCompleteCallback callback) {
        // A null or empty batch still gets completed(), posted so that it arrives later on the
        // main thread like every other result.
        if (list == null || list.isEmpty()) {
            handler.post(() -> {
                if (callback != null) callback.completed();
            });
            return;
        }
        uploadNext(context, list, 0, callback);
    }

    /**
     * Uploads list[index] and, once it succeeds on the main thread, starts index + 1. The list is
     * read by index throughout, so it must not change while a batch runs. With three files where
     * the second fails: file 0 succeeds, progress(1, 3) is sent, file 1 fails, fail(1, msg) is
     * sent, and file 2 never starts.
     */
    private void uploadNext(Context context, List<BaseUploadOptions> list, int index, UploadCompleteCallback callback) {
        BaseUploadOptions options = list.get(index);
        upload(context, options, new Result() {
            @Override
            public void success(String url) {
                if (options.callback != null) {
                    options.callback.progress(100);
                    options.callback.success(url);
                }
                if (callback != null) {
                    callback.progress(index + 1, list.size());
                }
                if (index + 1 < list.size()) {
                    uploadNext(context, list, index + 1, callback);
                } else if (callback != null) {
                    callback.completed();
                }
            }

            @Override
            public void failure(String msg) {
                if (options.callback != null) {
                    options.callback.failure(msg);
                }
                if (callback != null) {
                    callback.fail(index, msg);
                }
            }
        });
    }

    /**
     * The flag is set before the lock is taken, and send checks it under the same lock. So a call
     * is either already listed and cancelled here, or it sees the flag and is never enqueued.
     */
    public void cancelAll() {
        cancelled = true;
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    private void upload(Context context, BaseUploadOptions options, Result result) {
        // The body is null for an empty path, for a content uri with no context, or for a path
        // that is not an existing regular file.
        RequestBody fileBody = fileBody(context, options.path);
        if (fileBody == null) {
            handler.post(() -> result.failure("文件不存在"));
            return;
        }
        // The store takes a file only with the short-lived credentials of HttpApi.getOssToken(),
        // a blocking call, so it runs off the main thread.
        Schedulers.io().scheduleDirect(() -> {
            // An IOException, an unsuccessful answer and an answer without data all end in
            // failure. The server's message is used when it has one, otherwise the fixed text.
            ResponseEntity<OssTokenModel> entity = null;
            try {
                entity = HttpApi.getOssToken();
            } catch (IOException e) {
                entity = null;
            }
            if (entity == null || !entity.isTrue() || entity.getData() == null) {
                String msg = entity != null && !TextUtils.isEmpty(entity.getMsg()) ? entity.getMsg() : "上传失败";
                handler.post(() -> {
                    if (!cancelled) result.failure(msg);
                });
                return;
            }
            // Still on the io thread, so the file read and the signing below stay off the main
            // thread.
            send(options, fileBody, entity.getData(), result);
        });
    }

    private void send(BaseUploadOptions options, RequestBody fileBody, OssTokenModel token, Result result) {
        Request request;
        String key;
        try {
            // The whole file is buffered because both the Content-MD5 header and the signature
            // need its digest before the request exists. A content uri is actually read from its
            // resolver here.
            Buffer buffer = new Buffer();
            fileBody.writeTo(buffer);
            byte[] bytes = buffer.readByteArray();
            String name = UploadDeploy.getName(options.path);
            // Keeps the last dot and what follows: "a.b.png" gives ".png", and a name without a
            // dot gives an empty extension.
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
            // The key is the trimmed directory, a slash, the current millis, a random int in hex,
            // then the extension. For example, ossPath "/user/avatar/" with "me.jpg" gives
            // "user/avatar/" + millis + hex + ".jpg".
            key = trimSlash(options.ossPath) + "/" + System.currentTimeMillis()
                    + Integer.toHexString(new SecureRandom().nextInt()) + ext;
            String type = fileBody.contentType().toString();
            String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.NO_WRAP);
            // The date is formatted in GMT with US day and month names. The same string is signed
            // and sent as the Date header, so the two always match.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            String bucket = AppConfig.getBucketName();
            // OSS's signature: HMAC-SHA1 with the secret over the verb, the headers and the resource.
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(token.accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The signed lines are the verb, MD5, content type, date and the security-token
            // header, then /bucket/key. Any header sent below that is not mirrored here breaks the
            // signature.
            String signature = Base64.encodeToString(mac.doFinal(("PUT\n" + md5 + "\n" + type + "\n" + date
                    + "\nx-oss-security-token:" + token.securityToken + "\n/" + bucket + "/" + key)
                    .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            // An endpoint given as an IP address takes the bucket in the path, a domain as its host.
            HttpUrl endpoint = HttpUrl.get(AppConfig.getEndpoint());
            String url = endpoint.host().matches("[0-9.]+")
                    ? endpoint.newBuilder().addPathSegment(bucket).addPathSegments(key).build().toString()
                    : endpoint.scheme() + "://" + bucket + "." + endpoint.host() + "/" + key;
            // The body reuses the buffered bytes with the same content type that went into the
            // signature.
            request = new Request.Builder()
                    .url(url)
                    .header("Content-MD5", md5)
                    .header("Date", date)
                    .header("x-oss-security-token", token.securityToken)
                    .header("Authorization", "OSS " + token.accessKeyId + ":" + signature)
                    .put(RequestBody.create(bytes, fileBody.contentType()))
                    .build();
        } catch (Exception e) {
            // Any exception while reading or signing ends as the fixed failure text, unless the
            // instance is cancelled.
            handler.post(() -> {
                if (!cancelled) result.failure("上传失败");
            });
            return;
        }
        Call call = MyOkhttp.getApiOkHttp().newCall(request);
        synchronized (calls) {
            // If cancelAll already ran, the call is never enqueued and nothing is reported for
            // this file.
            if (cancelled) return;
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call, null, "上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so it is closed at once. Only status 200 counts as
                // success, and the key is what success() receives.
                response.close();
                finish(call, response.code() == 200 ? key : null, "上传失败");
            }

            // Runs on an OkHttp thread: it unlists the call, then posts the result. A cancelled
            // call reports nothing, including the onFailure that cancelling triggers.
            private void finish(Call call, String url, String msg) {
                synchronized (calls) {
                    calls.remove(call);
                }
                handler.post(() -> {
                    if (call.isCanceled()) return;
                    if (url != null) {
                        result.success(url);
                    } else {
                        result.failure(msg);
                    }
                });
            }
        });
    }

    /**
     * Body for a local path, a "http://androidfile/" path from the web pages, or a content uri.
     */
    private static RequestBody fileBody(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Paths from the web pages lose that prefix and become absolute: prefix + "sdcard/a.jpg"
        // becomes "/sdcard/a.jpg".
        if (path.startsWith(AppletWebView.FILE_BOLE)) {
            path = "/" + path.substring(AppletWebView.FILE_BOLE.length());
        }
        // The MIME type is guessed from the file name's extension, with application/octet-stream
        // when unknown.
        String mime = URLConnection.guessContentTypeFromName(UploadDeploy.getName(path));
        MediaType mediaType = MediaType.parse(mime == null ? "application/octet-stream" : mime);
        if (path.startsWith("content://")) {
            if (context == null) return null;
            Uri uri = Uri.parse(path);
            // Each writeTo opens a fresh stream, so the uri is read when send buffers it, not
            // here. A provider returning no stream ends as an IOException.
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return mediaType;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    if (in == null) throw new IOException("cannot open " + uri);
                    try (Source source = Okio.source(in)) {
                        sink.writeAll(source);
                    }
                }
            };
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        return RequestBody.create(file, mediaType);
    }

    /**
     * Strips only leading and trailing slashes: "/reward/fb/img/" gives "reward/fb/img", while
     * "///" and null give "". The key then starts with "/".
     */
    private static String trimSlash(String dir) {
        if (dir == null) return "";
        int start = 0;
        int end = dir.length();
        while (start < end && dir.charAt(start) == '/') start++;
        while (end > start && dir.charAt(end - 1) == '/') end--;
        return dir.substring(start, end);
    }

    /**
     * Internal result shared by uploadFile and uploadNext. It is always invoked from a handler
     * post, so on the main thread.
     */
    private interface Result {
        void success(String url);

        void failure(String msg);
    }
}
