package com.taltatia.cicloud.common.custom.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.view.web.AppletWebView;
import com.taltatia.cicloud.common.network.http.base.MyOkhttp;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.variety.api.HttpApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads local files to the app backend ("common/upload", multipart: file + dir, with the
 * credentials of HttpApi.getOssToken()). The backend answers a ResponseEntity whose data is the
 * stored file's url or path. All callbacks arrive on
 * the main thread; nothing is reported for a cancelled upload.
 */
public class Upload {
    private static final String UPLOAD_API = "common/upload";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Call> calls = new ArrayList<>();
    private volatile boolean cancelled;

    public static Upload newInstance() {
        return new Upload();
    }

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
        if (list == null || list.isEmpty()) {
            handler.post(() -> {
                if (callback != null) callback.completed();
            });
            return;
        }
        uploadNext(context, list, 0, callback);
    }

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
        RequestBody fileBody = fileBody(context, options.path);
        if (fileBody == null) {
            handler.post(() -> result.failure("文件不存在"));
            return;
        }
        // The store takes a file only with the short-lived credentials of HttpApi.getOssToken(),
        // a blocking call, so it runs off the main thread.
        Schedulers.io().scheduleDirect(() -> {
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
            send(options, fileBody, entity.getData(), result);
        });
    }

    private void send(BaseUploadOptions options, RequestBody fileBody, OssTokenModel token, Result result) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("accessKeyId", token.accessKeyId)
                .addFormDataPart("securityToken", token.securityToken)
                .addFormDataPart("dir", trimSlash(options.ossPath))
                .addFormDataPart("file", UploadDeploy.getName(options.path), fileBody)
                .build();
        Request request = new Request.Builder()
                .url(AppConfig.getApiDomain() + UPLOAD_API)
                .post(body)
                .build();
        Call call = MyOkhttp.getApiOkHttp().newCall(request);
        synchronized (calls) {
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
                String url = null;
                String msg = "上传失败";
                try (ResponseBody responseBody = response.body()) {
                    if (response.code() == 200 && responseBody != null) {
                        ResponseEntity<String> entity = new Gson().fromJson(responseBody.string(),
                                new TypeToken<ResponseEntity<String>>() {
                                }.getType());
                        if (entity != null && entity.isTrue() && !TextUtils.isEmpty(entity.getData())) {
                            url = entity.getData();
                        } else if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                            msg = entity.getMsg();
                        }
                    }
                } catch (Exception e) {
                    url = null;
                }
                finish(call, url, msg);
            }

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
        if (path.startsWith(AppletWebView.FILE_BOLE)) {
            path = "/" + path.substring(AppletWebView.FILE_BOLE.length());
        }
        String mime = URLConnection.guessContentTypeFromName(UploadDeploy.getName(path));
        MediaType mediaType = MediaType.parse(mime == null ? "application/octet-stream" : mime);
        if (path.startsWith("content://")) {
            if (context == null) return null;
            Uri uri = Uri.parse(path);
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

    private static String trimSlash(String dir) {
        if (dir == null) return "";
        int start = 0;
        int end = dir.length();
        while (start < end && dir.charAt(start) == '/') start++;
        while (end > start && dir.charAt(end - 1) == '/') end--;
        return dir.substring(start, end);
    }

    private interface Result {
        void success(String url);

        void failure(String msg);
    }
}
