/*
 * Handles WeChat login for WechatLoginFragment: it sends the given code through
 * HttpApi.wechatLogin with request id 1. A loading dialog covers the request. The fragment's
 * resultLogin receives the UserLoginModel on success, or null with a toast after a server error or
 * transport failure.
 */
package com.taltatia.cicloud.ui.account.fragment.presenter;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.account.fragment.WechatLoginFragment;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;

/**
 * 微信登录
 */
public class WechatLoginPresenter extends BasePresenter<WechatLoginFragment> {

    public WechatLoginPresenter() {
    }

    /**
     * Requires the fragment to be attached to a BaseActivity; otherwise the cast fails or the host
     * is null.
     */
    public BaseActivity getActivity() {
        return (BaseActivity) getView().getActivity();
    }

    /**
     * The dialog is dismissed first in both onSuccess and onFail, so it never outlives the
     * request's answer.
     */
    public void toLogin(String code) {
        getActivity().showLoadingDialog("请稍等");
        HttpApi.wechatLogin(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int request, Object object) {
                getActivity().dismissLoadingDialog();
                final ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        // The response data is cast to UserLoginModel; another payload type throws
                        // here.
                        getView().resultLogin((UserLoginModel) entity.getData());
                    }

                    @Override
                    public void onError() {
                        getView().resultLogin(null);
                        ToastUtil.show(getView(), entity.getMsg());
                    }
                });
            }

            @Override
            public void onFail(int request, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getActivity().dismissLoadingDialog();
                // Passing null keeps resultLogin called on every outcome, not only on success.
                getView().resultLogin(null);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int request) {

            }
        }, code);
    }


}
