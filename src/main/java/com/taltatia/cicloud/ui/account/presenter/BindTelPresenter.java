/*
 * Handles phone binding for BindTelActivity: it loads a page string, asks the server to send a
 * code, and submits the binding. Each request uses HttpApi with request id 1, and the view itself
 * shows and dismisses the loading dialog. A response goes to an HttpEventHandle whose onSuccess or
 * onError runs, while a transport failure lands in onFail. Errors only show a toast, except in
 * getToken, which also passes null to onResultPage.
 */
package com.taltatia.cicloud.ui.account.presenter;

import android.text.TextUtils;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.common.utils.AESUtil;
import com.taltatia.cicloud.ui.account.BindTelActivity;
import com.taltatia.cicloud.variety.api.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

public class BindTelPresenter extends BasePresenter<BindTelActivity> {

    /**
     * Shows the loading dialog, then submits the binding. The dialog is dismissed in both
     * onSuccess and onFail.
     */
    public void bindAccountTel(String tel, String code, String postToken) {
        getView().showLoadingDialog("请稍等");
        // Arguments are sent as tel, postToken, code, which differs from this method's parameter
        // order. Keep them matched to HttpApi.bindAccountTel.
        HttpApi.bindAccountTel(this, 1, new ResponseCallback() {
                    @Override
                    public void onSuccess(int request, Object object) {
                        getView().dismissLoadingDialog();
                        final ResponseEntity entity = (ResponseEntity) object;
                        entity.onResult(new HttpEventHandle(getView()) {
                            @Override
                            public void onSuccess() {
                                // Reports the tel passed to this method, not data from the
                                // response, so the view shows exactly the number the user entered.
                                getView().onResultBind(tel);
                            }

                            @Override
                            public void onError() {
                                // On a server error the view gets no onResultBind call, only the
                                // toast.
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
                }
                , tel, postToken, code
        );
    }

    /**
     * Builds the same payload as the phone-login code request: tel, postToken and seconds since
     * the epoch, as JSON passed through AESUtil.enAppAes. The result goes to sendBindTel. For
     * example, 42,500 ms gives "time":42.
     */
    public void sendLoginCode(String tel, String postToken) {
        String content = "";
        JSONObject object = new JSONObject();
        try {
            long time = System.currentTimeMillis() / 1000;
            object.put("tel", tel);
            object.put("postToken", postToken);
            object.put("time", time);
            content = object.toString();
            content = AESUtil.enAppAes(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rejects both null and "", so a failed transform never starts the dialog or the request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getView(), "错误参数");
            return;
        }
        getView().showLoadingDialog("请稍等");
        HttpApi.sendBindTel(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int request, Object object) {
                getView().dismissLoadingDialog();
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onError() {
                        ToastUtil.show(getView(), entity.getMsg());
                    }

                    // A sent code needs no view change; the dialog is already closed.
                    @Override
                    public void onSuccess() {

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
        }, content);
    }

    /**
     * Fetches the bind page without a loading dialog. The response data is cast to String and
     * passed to onResultPage; null is passed after a server error or transport failure.
     */
    public void getToken() {
        HttpApi.getBindTelPage(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int request, Object object) {
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        getView().onResultPage((String) entity.getData());
                    }

                    @Override
                    public void onError() {
                        getView().onResultPage(null);
                        ToastUtil.show(getView(), entity.getMsg());
                    }
                });
            }

            // Null keeps onResultPage called on every path, so the view can handle a missing
            // value.
            @Override
            public void onFail(int request, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().onResultPage(null);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int request) {

            }
        });

    }


}
