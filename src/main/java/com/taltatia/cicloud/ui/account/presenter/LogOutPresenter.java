/*
 * Runs the toZhu request for LogOutActivity: a loading dialog shows, HttpApi.toZhu is called with
 * request id 1, and resultOk runs only when the response is a success. Server errors and transport
 * failures dismiss the dialog and show a toast; the view gets no failure callback.
 */
package com.taltatia.cicloud.ui.account.presenter;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.account.LogOutActivity;
import com.taltatia.cicloud.variety.api.HttpApi;

public class LogOutPresenter extends BasePresenter<LogOutActivity> {

    public LogOutPresenter() {
    }

    public void toZhu() {
        getView().showLoadingDialog("请稍等");
        // Both callback paths dismiss the dialog first, so it closes on every answer.
        HttpApi.toZhu(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int request, Object object) {
                getView().dismissLoadingDialog();
                final ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        getView().resultOk();
                    }

                    @Override
                    public void onError() {
                        // The toast is the only error feedback; resultOk is not called.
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
        });
    }
}
