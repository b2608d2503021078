package com.taltatia.cicloud.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：在 io 线程写文件，回调都在主线程
 */
public class DownloadUtils {

    private static volatile OkHttpClient client;

    public interface OnDownloadListener {
        void onSuccess(File file);

        /**
         * 0-100，长度未知时不回调
         */
        void onProgress(int progress);

        void onFail(String errorInfo);
    }

    /**
     * 下载 url 到 destPath；disposable 被清理时下载中止并删除未完成的文件
     */
    public static void download(CompositeDisposable disposable, final String url, String destPath, OnDownloadListener listener) {
        final File target = new File(destPath);
        subscribe(disposable, Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                Request request = new Request.Builder().url(url).build();
                try (Response response = getClient().newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("下载失败:" + response.code());
                    }
                    writeBody(response.body(), target, emitter);
                } catch (Exception e) {
                    emitter.tryOnError(e);
                }
            }
        }), target, listener);
    }

    /**
     * 把已经拿到的响应体写入 target
     */
    public static void downByResponseBody(CompositeDisposable disposable, final ResponseBody body, final File target, OnDownloadListener listener) {
        subscribe(disposable, Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                if (body == null) {
                    emitter.tryOnError(new IOException("下载失败:响应为空"));
                    return;
                }
                try {
                    writeBody(body, target, emitter);
                } catch (Exception e) {
                    emitter.tryOnError(e);
                } finally {
                    body.close();
                }
            }
        }), target, listener);
    }

    private static OkHttpClient getClient() {
        if (client == null) {
            synchronized (DownloadUtils.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    private static void writeBody(ResponseBody body, File target, ObservableEmitter<Integer> emitter) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("无法创建目录:" + parent);
        }
        long total = body.contentLength();
        long current = 0;
        int lastProgress = -1;
        boolean cancelled = false;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (emitter.isDisposed()) {
                    cancelled = true;
                    break;
                }
                out.write(buffer, 0, len);
                current += len;
                if (total > 0) {
                    int progress = (int) (current * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        emitter.onNext(progress);
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            target.delete();
            throw e;
        }
        if (cancelled) {
            target.delete();
            return;
        }
        emitter.onComplete();
    }

    private static void subscribe(final CompositeDisposable disposable, Observable<Integer> observable,
                                  final File target, final OnDownloadListener listener) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    private Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                        if (disposable != null) {
                            disposable.add(d);
                        }
                    }

                    @Override
                    public void onNext(Integer progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        target.delete();
                        remove();
                        if (listener != null) {
                            listener.onFail(e.getMessage() == null ? "下载失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        remove();
                        if (listener != null) {
                            listener.onSuccess(target);
                        }
                    }

                    private void remove() {
                        if (disposable != null && d != null) {
                            disposable.delete(d);
                        }
                    }
                });
    }
}
