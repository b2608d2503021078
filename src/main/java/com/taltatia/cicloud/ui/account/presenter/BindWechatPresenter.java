/*
 * Binds WeChat for BindWechatActivity: the code is sent through HttpApi.bindAccountWechat with
 * request id 1 while a loading dialog shows. onBindWechat is called only on success. Server errors
 * and transport failures dismiss the dialog and show a toast.
 */
package com.taltatia.cicloud.ui.account.presenter;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.account.BindWechatActivity;
import com.taltatia.cicloud.variety.api.HttpApi;

public class BindWechatPresenter extends BasePresenter<BindWechatActivity> {

    public void bindWechat(String code) {
        getView().showLoadingDialog("");
        // The dialog is dismissed at the start of both onSuccess and onFail, before any view call
        // or toast.
        HttpApi.bindAccountWechat(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int request, Object object) {
                getView().dismissLoadingDialog();
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        // Called without arguments, since nothing from the response is passed to
                        // the view.
                        getView().onBindWechat();
                    }

                    @Override
                    public void onError() {
                        ToastUtil.show(getView(), entity.getMsg());
                    }
                });
            }

            @Override
            public void onFail(int request, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().dismissLoadingDialog();
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int request) {

            }
        }, code);
    }


}
