/*
 * Sends the two requests for the reward publish screen. rewardFb posts a RewardFbPost and passes
 * the returned string to the view's resultFb; getPage loads the page model for a reward id and
 * passes it to resultPage. Each reply is a ResponseEntity whose onResult picks onSuccess or
 * onError through an HttpEventHandle bound to the view. Error messages appear as toasts.
 */
package com.taltatia.cicloud.ui.reward.presenter;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.reward.RewardFbActivity;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.reward.RewardAddPageModel;
import com.taltatia.cicloud.variety.model.reward.RewardFbPost;

public class RewardFbPresenter extends BasePresenter<RewardFbActivity> {
    public void rewardFb(RewardFbPost post) {
        // The dialog is closed on both the reply and the failure path before any result is
        // handled.
        getView().showLoadingDialog("请稍等");
        HttpApi.rewardFb(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                getView().dismissLoadingDialog();
                // Unchecked cast; it holds only if HttpApi delivers a ResponseEntity with String
                // data for this call.
                ResponseEntity<String> result = (ResponseEntity<String>) response;
                result.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        // On success the string payload goes to the view unchanged.
                        getView().resultFb(result.getData());
                    }

                    @Override
                    public void onError() {
                        ToastUtil.show(getView(), result.getMsg());
                    }
                });
            }

            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable throwable) {
                getView().dismissLoadingDialog();
                ToastUtil.show(getView(), throwable.message);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        }, post);
    }

    /**
     * No loading dialog here; both failure paths call resultPage(null), so the view gets an answer
     * on every outcome.
     */
    public void getPage(String rid) {
        HttpApi.getRewardFbPage(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                // Unchecked cast to the page model type, as in rewardFb.
                ResponseEntity<RewardAddPageModel> result = (ResponseEntity<RewardAddPageModel>) response;
                result.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        getView().resultPage(result.getData());
                    }

                    @Override
                    public void onError() {
                        // The view gets null before the toast, so it can handle the missing page
                        // itself.
                        getView().resultPage(null);
                        ToastUtil.show(getView(), result.getMsg());
                    }
                });
            }

            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable throwable) {
                getView().resultPage(null);
                ToastUtil.show(getView(), throwable.message);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        }, rid);
    }
}
