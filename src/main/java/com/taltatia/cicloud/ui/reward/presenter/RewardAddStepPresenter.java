/*
 * Gets the media for one step to remote OSS storage and passes the resulting urls to a
 * RewardStepUploadListener. Items whose type is 1 skip the upload and are reported at once. An
 * image goes through one uploadFile call wrapped in an Rx Observable that runs on the io scheduler
 * and reports on the main thread. A video uploads its thumbnail and file together with uploadAll,
 * and the per-file callbacks store the urls in fields that completed() reads. Results that arrive
 * after the view is gone or the presenter is destroyed are dropped, and destory cancels uploads
 * still in flight.
 */
package com.taltatia.cicloud.ui.reward.presenter;

import com.taltatia.cicloud.common.custom.upload.BaseUploadOptions;
import com.taltatia.cicloud.common.custom.upload.OssUploadOptions;
import com.taltatia.cicloud.common.custom.upload.Upload;
import com.taltatia.cicloud.common.custom.upload.UploadCompleteCallback;
import com.taltatia.cicloud.common.custom.view.image.ImageRecyclerView;
import com.taltatia.cicloud.common.custom.view.image.VideoChooseView;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.ui.reward.RewardAddStepActivity;
import com.taltatia.cicloud.ui.reward.listener.RewardStepUploadListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RewardAddStepPresenter extends BasePresenter<RewardAddStepActivity> {

    /**
     * Written by the video file's success callback and read in completed(); not reset between
     * calls.
     */
    private String videoUrl;

    /**
     * Written by the thumbnail's success callback and read in completed(), like videoUrl.
     */
    private String thumbUrl;

    /**
     * Created on first use, shared by both save methods, and cancelled and cleared in destory, so
     * a later save builds a new one.
     */
    private Upload upload;

    public void saveImage(ImageRecyclerView.ImageData data, RewardStepUploadListener listener) {
        // type 1: already a remote url, no upload needed
        if (data.type == 1) {
            listener.onSuccess(data.url, null);
            return;
        }
        // The loading dialog appears only when a real upload follows; every result path below
        // closes it.
        getView().showLoadingDialog("请稍等");

        if (this.upload == null) {
            this.upload = Upload.newInstance();
        }
        String path = data.file.getAbsolutePath();
        // The Observable turns the callback-style upload into one emission: success sends the url
        // and completes, and failure sends an error whose message is the upload's failure text.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                upload.uploadFile(getView(),
                        OssUploadOptions.newInstance()
                                .setPath(path)
                                .setOssPath("reward/fb/img/")
                                .setCallback(new BaseUploadOptions.UploadCallback() {
                                    @Override
                                    public void progress(int progress) {

                                    }

                                    @Override
                                    public void success(String url) {
                                        emitter.onNext(url);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void failure(String msg) {
                                        emitter.onError(new Throwable(msg));
                                    }
                                }));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String url) {
                // The view can be gone by the time the upload finishes, so the dialog and listener
                // are touched only while both the view and the presenter are alive.
                if (getView() == null || isDestroy) {
                    return;
                }
                getView().dismissLoadingDialog();
                // An image save has no video, so the second url is null.
                listener.onSuccess(url, null);
            }

            @Override
            public void onError(Throwable e) {
                if (getView() == null || isDestroy) {
                    return;
                }
                getView().dismissLoadingDialog();
                // The toast shows the failure message passed on from the upload callback.
                ToastUtil.show(getView(), e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void saveVideo(VideoChooseView.VideoModel videoData, RewardStepUploadListener listener) {
        // type 1: already remote urls, no upload needed
        if (videoData.getType() == 1) {
            listener.onSuccess(videoData.getThumbPath(), videoData.getPath());
            return;
        }
        getView().showLoadingDialog("请稍等");

        // Holds the thumbnail options first and the video options second; both go to uploadAll in
        // that order.
        List list = new ArrayList<>();
        OssUploadOptions thumb = OssUploadOptions.newInstance()
                .setPath(videoData.getThumbPath())
                .setOssPath("reward/fb/img/")
                .setCallback(new BaseUploadOptions.UploadCallback() {
                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void success(String url) {
                        // Only stored here; the listener is called once, from completed(), with
                        // both urls.
                        thumbUrl = url;
                    }

                    @Override
                    public void failure(String msg) {

                    }
                });
        list.add(thumb);
        // The video file goes under its own OSS folder, apart from the image folder the thumbnail
        // uses.
        OssUploadOptions video = OssUploadOptions.newInstance()
                .setPath(videoData.getPath())
                .setOssPath("reward/fb/video/")
                .setCallback(new BaseUploadOptions.UploadCallback() {
                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void success(String url) {
                        videoUrl = url;
                    }

                    @Override
                    public void failure(String msg) {

                    }
                });

        list.add(video);

        // Same lazy creation as in saveImage, since either method may run first.
        if (upload == null) {
            upload = Upload.newInstance();
        }
        // completed() closes the dialog and reports both urls together. fail() closes the dialog
        // and shows the message.
        upload.uploadAll(getView(), list, new UploadCompleteCallback() {
            @Override
            public void progress(int uploaded, int all) {

            }

            @Override
            public void completed() {
                if (getView() == null || isDestroy) {
                    return;
                }
                getView().dismissLoadingDialog();
                listener.onSuccess(thumbUrl, videoUrl);
            }

            @Override
            public void fail(int code, String message) {
                if (getView() == null || isDestroy) {
                    return;
                }
                getView().dismissLoadingDialog();
                ToastUtil.show(getView(), message);
            }
        });
    }

    /**
     * The base teardown runs first, then any uploads still running are cancelled so their
     * callbacks stop arriving.
     */
    @Override
    public void destory() {
        super.destory();
        if (upload != null) {
            upload.cancelAll();
            upload = null;
        }
    }
}
