/*
 * Opens the PictureSelector gallery to pick images or one video and turns the picked LocalMedia
 * into MedialModel entries for the options' Result callback. Each item's path is the first
 * non-empty one of cut, compress, Android Q copy, original and plain path. For video, the first
 * item's first frame is saved to cache as a thumbnail, then the file is re-encoded on an io thread
 * behind a modal loading dialog, and the new path is delivered on the main thread. In the video
 * path, cancellation, an empty selection, a missing thumbnail and a re-encode error are all
 * reported through Result.cancel.
 */
package com.taltatia.cicloud.common.custom.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.taltatia.cicloud.common.custom.imageload.GlideEngine;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.taltatia.cicloud.common.utils.FileUtils;
import com.taltatia.cicloud.common.utils.ImageLoaderUtils;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.variety.dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureStrategy implements BaseStrategy<PictureChooseOptions> {

    /**
     * Only an Activity context opens the picker; any other context returns without calling the
     * Result callback. Images are compressed at quality 50 when isCompress is set, and cropped at
     * ratio_x:ratio_y when crop is enabled.
     */
    @Override
    public void chooseImage(Context context, PictureChooseOptions options) {
        if (context instanceof Activity) {
            PictureSelector.create((Activity) context).openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(options.getAmount())
                    .isCompress(options.isCompress)
                    .compressQuality(50)
                    .isPageStrategy(false)
                    .isAndroidQTransform(true)
                    .isEnableCrop(options.getEnableCrop())
                    .withAspectRatio(options.getRatio_x(),options.getRatio_y())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Stays null unless at least one item has a usable path, so
                            // resultPaths can receive null rather than an empty list.
                            List<MedialModel> models = null;
                            for (LocalMedia media : result) {
                                String path = null;
                                // The first non-empty path wins; e.g. an item that was both cut
                                // and compressed reports its cut path.
                                if (!TextUtils.isEmpty(media.getCutPath())) {
                                    path = media.getCutPath();
                                } else if (!TextUtils.isEmpty(media.getCompressPath())) {
                                    path = media.getCompressPath();
                                } else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                    path = media.getAndroidQToPath();
                                } else if (!TextUtils.isEmpty(media.getOriginalPath())) {
                                    path = media.getOriginalPath();
                                } else if (!TextUtils.isEmpty(media.getPath())) {
                                    path = media.getPath();
                                }
                                // Items with no non-empty path are skipped, so the list can be
                                // shorter than the selection.
                                if (!TextUtils.isEmpty(path)) {
                                    if (models == null) {
                                        models = new ArrayList<>();
                                    }
                                    MedialModel medialModel = new MedialModel();
                                    medialModel.path = path;
                                    // The size comes from the LocalMedia as the picker reports it,
                                    // not from the file at path.
                                    medialModel.width = media.getWidth();
                                    medialModel.height = media.getHeight();
                                    models.add(medialModel);
                                }
                            }
                            if(options.result != null){
                                options.result.resultPaths(models);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if(options.result != null) {
                                options.result.cancel();
                            }
                        }
                    });
        }
    }

    /**
     * Picks a video, saves its first frame as a thumbnail and re-encodes it, then returns a
     * one-item list. A context rejected by ImageLoaderUtils.assertValidRequest gets an immediate
     * cancel; an accepted one is cast to Activity, so it must be one.
     */
    @Override
    public void chooseVideo(Context context, PictureChooseOptions options) {
        if(!ImageLoaderUtils.assertValidRequest(context)){
            if(options.result != null){
                options.result.cancel();
            }
            return;
        }
        // Video length is capped at maxVideoTime both for picking and for recording.
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofVideo())
                .isPreviewVideo(true)
                .isCompress(true)
                .isAndroidQTransform(true)
                .videoMaxSecond(options.getMaxVideoTime())
                .recordVideoSecond(options.getMaxVideoTime())
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A null or empty selection is treated as a cancellation.
                        if(result == null || result.size() == 0){
                            options.result.cancel();
                            return;
                        }
                        // Shown before the synchronous frame extraction and kept open until the
                        // re-encode ends or fails.
                        LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.setMsg("压缩中");
                        // The dialog cannot be dismissed by the user. It is closed when no first frame
                        // can be saved, in onError or in onComplete.
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                        // Only the first item is processed, and the result list never holds more
                        // than this one model.
                        LocalMedia media = result.get(0);
                        List<MedialModel> lists = new ArrayList<>();
                        MedialModel medialModel = new MedialModel();
                        // Duration and size are copied from the picked LocalMedia, not measured
                        // from the re-encoded file.
                        medialModel.setDuration(media.getDuration());
                        //步骤一  获取视频第一帧
                        String path = null;
                        // Same path priority as for images; the chosen path is both the thumbnail
                        // source and the re-encode input.
                        if(!TextUtils.isEmpty(media.getCutPath())){
                            path = media.getCutPath();
                        }else if(!TextUtils.isEmpty(media.getCompressPath())){
                            path = media.getCompressPath();
                        }else if(!TextUtils.isEmpty(media.getAndroidQToPath())){
                            path = media.getAndroidQToPath();
                        }else if(!TextUtils.isEmpty(media.getOriginalPath())){
                            path = media.getOriginalPath();
                        }else if(!TextUtils.isEmpty(media.getPath())){
                            path = media.getPath();
                        }
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();//创建MediaMetadataRetriever对象
                        retriever.setDataSource(path);
                        // OPTION_CLOSEST_SYNC returns the sync frame nearest time 0, so the
                        // thumbnail is the video's first key frame.
                        Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        try {
                            retriever.release();
                        } catch (IOException ignored) {
                            // The frame is already read; a failed release changes nothing here.
                        }
                        File file = BitmapUtil.saveImageToCache(bitmap);
                        // No frame (or no room to save it) is reported as a cancellation.
                        if (file == null) {
                            loadingDialog.dismiss();
                            options.result.cancel();
                            return;
                        }
                        // Width and height are taken from the extracted frame, not from the
                        // LocalMedia.
                        medialModel.setThumbPath(file.getAbsolutePath());
                        medialModel.width = bitmap.getWidth();
                        medialModel.height = bitmap.getHeight();

                        //步骤二
                        medialModel.setSize(media.getSize());

                        //二级压缩
                        String videoName = FileUtils.randomName() + ".mp4";
                        // A final copy is needed because the anonymous subscriber captures it and
                        // path is reassigned above, so path is not effectively final.
                        String finalPath = path;
                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                // The output goes to the app's video cache directory under the
                                // random .mp4 name made before subscribing.
                                String outPutfileDir = MyUtil.getCacheDir("video").getAbsolutePath() + "/" + videoName;
                                // The encoder is set to a bitrate of 1048576, 24 frames per second
                                // and an I-frame interval of 10. Any exception from process() is
                                // routed by Observable.create to onError.
                                VideoProcessor.processor(context)
                                        .input(finalPath)
                                        .output(outPutfileDir)
                                        .bitrate(1048576)
                                        .frameRate(24)
                                        .iFrameInterval(10)
                                        .progressListener(new VideoProgressListener() {
                                            @Override
                                            public void onProgress(float progress) {
                                                // Emits only when the progress truncates to 100,
                                                // which means from 1.0 up to just under 1.01; e.g.
                                                // 0.995 gives 99 and emits nothing. A repeated 100
                                                // after onComplete is dropped by the emitter.
                                                if ((int) (progress * 100) == 100) {
                                                    emitter.onNext(outPutfileDir);
                                                    emitter.onComplete();
                                                }
                                            }
                                        })
                                        .process();
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            // Fills in the re-encoded path and delivers the list; the dialog is
                            // closed afterwards in onComplete.
                            @Override
                            public void onNext(String s) {
                                medialModel.setPath(s);
                                lists.add(medialModel);
                                options.result.resultPaths(lists);
                            }

                            // A re-encode failure closes the dialog and reports a cancel instead
                            // of a partial result.
                            @Override
                            public void onError(Throwable e) {
                                loadingDialog.dismiss();
                                if(options.result != null){
                                    options.result.cancel();
                                }
                            }

                            @Override
                            public void onComplete() {
                                loadingDialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onCancel() {
                        options.result.cancel();
                    }
                });
    }
}
