/*
 * Asks the server for one applet's detail and hands the result to the AppletActivity view through
 * resultPage: the parsed AppletModel on success, or null plus a toast with the server or network
 * message otherwise. getPage starts the request through HttpApi, and each failure branch reports
 * null before its toast.
 */
package com.taltatia.cicloud.ui.web.presenter;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.custom.view.web.model.AppletModel;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.web.AppletActivity;
import com.taltatia.cicloud.variety.api.HttpApi;

public class AppletPresenter extends BasePresenter<AppletActivity> {
    /**
     * 获取小程序详情页
     */
    public void getPage(String name) {
        // Request code 1 comes back as what in every callback, but none of the branches here read
        // it.
        HttpApi.getAppletDetail(this, 1, name, new ResponseCallback() {
            @Override
            public void onSuccess(int what, Object data) {
                // The unchecked cast holds because ServiceApi declares getAppletDetail as
                // returning ResponseEntity<AppletModel>.
                ResponseEntity<AppletModel> entity = (ResponseEntity<AppletModel>) data;
                entity.onResult(new HttpEventHandle((BaseActivity) getView()) {
                    @Override
                    public void onSuccess() {
                        AppletPresenter.this.getView().resultPage(entity.getData());
                    }

                    @Override
                    public void onError() {
                        // The view gets null before the toast is shown, the same order as the
                        // transport failure branch below.
                        AppletPresenter.this.getView().resultPage(null);
                        ToastUtil.show(AppletPresenter.this.getView(), entity.getMsg());
                    }
                });
            }

            @Override
            public void onFail(int what, HttpExceptionHandler.ResponseThrowable throwable) {
                getView().resultPage(null);
                ToastUtil.show(getView(), throwable.message);
            }

            @Override
            public void onComplete(int what) {

            }
        });
    }
}
