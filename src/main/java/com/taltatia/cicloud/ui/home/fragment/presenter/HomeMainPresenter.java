/*
 * Fetches the main page model through HttpApi.getAndroidMain and passes it to
 * HomeMainFragment.resultPage. On success, an HttpEventHandle is given to the entity's onResult,
 * and its onSuccess casts the data to HomeModel. Both its onError and the network onFail call
 * resultPage(null) first and then show a toast, with the server message in the first case and the
 * throwable's message in the second.
 */
package com.taltatia.cicloud.ui.home.fragment.presenter;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.home.fragment.HomeMainFragment;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.index.HomeModel;

/**
 * @Description: 主页
 */
public class HomeMainPresenter extends BasePresenter<HomeMainFragment> {

    public void getPage() {
        HttpApi.getAndroidMain(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int flag, Object obj) {
                final ResponseEntity entity =  (ResponseEntity) obj;
                entity.onResult(new HttpEventHandle(getView()){
                    @Override
                    public void onSuccess() {
                        getView().resultPage((HomeModel) entity.getData());
                    }
                    @Override
                    public void onError() {
                        // The fragment receives null here, so resultPage must accept a missing
                        // model.
                        getView().resultPage(null);
                        ToastUtil.show(getView(), entity.getMsg());}
                });
            }

            @Override
            public void onFail(int flag, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().resultPage(null);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            // Left empty; all outcome handling lives in onSuccess and onFail.
            @Override
            public void onComplete(int flag) {

            }
        });
    }
}
