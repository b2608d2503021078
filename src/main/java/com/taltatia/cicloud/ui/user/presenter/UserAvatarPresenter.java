/*
 * Uploads a new avatar image, then records its URL on the server and in the local user cache,
 * driving UserAvatarActivity's loading dialog, toasts and avatar view. changeAva wraps the
 * callback-based Upload call in an Observable, so the upload's success or failure arrives as
 * onNext or onError. A successful URL goes to HttpApi.updateHeadPortrait, and only a
 * server-approved result rewrites the cached UserInfo. The Upload instance is created on first use
 * and is cancelled and dropped in destory.
 */
package com.taltatia.cicloud.ui.user.presenter;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.upload.BaseUploadOptions;
import com.taltatia.cicloud.common.custom.upload.OssUploadOptions;
import com.taltatia.cicloud.common.custom.upload.Upload;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.user.UserAvatarActivity;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.user.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class UserAvatarPresenter extends BasePresenter<UserAvatarActivity> {

    /**
     * Created lazily by the first changeAva call and reused by later ones; destory cancels it and
     * nulls it, so a later call builds a fresh one.
     */
    private Upload upload;

    /**
     * Holds the uploaded URL from onNext until the update request succeeds, where it is written
     * into the cached UserInfo and passed to the view; a newer upload overwrites it.
     */
    private String url;


    /**
     * 上传头像
     */
    public void changeAva(final String path) {
        // The dialog stays open through both the upload and the update request and is dismissed on
        // upload error, request success and request failure.
        getView().showLoadingDialog("上传中");

        if(upload == null)
            upload = Upload.newInstance();

        // Upload failure becomes onError with the upload's message, and success emits the URL once
        // and completes; progress is ignored. Subscription and delivery both run on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                upload.uploadFile(getView(), OssUploadOptions.newInstance()
                        .setPath(path)
                        .setOssPath("user/avatar")
                        .setCallback(new BaseUploadOptions.UploadCallback() {
                            @Override
                            public void failure(String msg) {
                                emitter.onError(new Throwable(msg));
                            }
                            @Override
                            public void progress(int progress) {
                            }
                            @Override
                            public void success(String url) {
                                emitter.onNext(url);
                                emitter.onComplete();
                            }
                        }));
            }

        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to BasePresenter's addDisposable rather than
                        // keeping it here.
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(String s) {
                        // If the screen is gone or the presenter is destroyed, the URL is dropped
                        // and no update request is sent.
                        if(getView() == null || isDestroy) return;
                        url = s;
                        // The server is told the new URL, with task id 1, before the local cache
                        // changes; a rejected response only shows the server's message.
                        HttpApi.updateHeadPortrait(UserAvatarPresenter.this, 1, s, new ResponseCallback(){

                            @Override
                            public void onSuccess(int taskId, Object object) {
                                getView().dismissLoadingDialog();
                                ResponseEntity entity = (ResponseEntity)object;
                                if(!entity.isTrue()) {
                                    ToastUtil.show(getView(), entity.getMsg());
                                    return;
                                }
                                //更新缓存
                                UserInfo userInfo = AppUser.getUserInfo();
                                // Read, modify and store back, so later readers of AppUser see the
                                // new avatar.
                                userInfo.setAvatar(url);
                                AppUser.setUserInfo(userInfo);
                                ToastUtil.show(getView(), "修改成功");

                                getView().setAvator(AppConfig.getImagePath(url));
                            }
                            @Override
                            public void onFail(int taskId, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                                getView().dismissLoadingDialog();
                                ToastUtil.show(getView(), responseThrowable.message);
                            }
                            @Override
                            public void onComplete(int taskId) {
                            }
                        });
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Same liveness guard as onNext, then the upload's failure message is
                        // shown.
                        if(getView() == null || isDestroy) return;
                        getView().dismissLoadingDialog();
                        ToastUtil.show(getView(), e.getMessage());
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void destory() {
        // Base cleanup runs first, then every pending upload is cancelled through cancelAll.
        super.destory();
        if(upload != null) {
            upload.cancelAll();
            upload = null;
        }
    }
}
