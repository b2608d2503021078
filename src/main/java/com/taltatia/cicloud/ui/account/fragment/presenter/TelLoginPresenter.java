/*
 * Handles phone-number login for TelLoginFragment: it loads the page data, asks the server to send
 * a code, and submits the login. Each outcome is passed back to the fragment. Every request goes
 * through HttpApi with request id 1 and an anonymous ResponseCallback. A transport failure lands
 * in onFail, while a received response is given an HttpEventHandle whose onSuccess or onError then
 * runs. Login and page results are always delivered, as data on success and as null on either kind
 * of failure, with a toast showing the server or exception message.
 */
package com.taltatia.cicloud.ui.account.fragment.presenter;

import android.text.TextUtils;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.common.utils.AESUtil;
import com.taltatia.cicloud.ui.account.fragment.TelLoginFragment;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.user.LoginPage;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;

import org.json.JSONException;
import org.json.JSONObject;

public class TelLoginPresenter extends BasePresenter<TelLoginFragment> {

    public TelLoginPresenter() {
    }

    /**
     * Casts the fragment's host to BaseActivity so its loading dialog can be used. The fragment
     * must be attached to a BaseActivity: a detached fragment yields null, and any other host type
     * throws ClassCastException.
     */
    public BaseActivity getActivity() {
        return (BaseActivity) getView().getActivity();
    }

    /**
     * Shows the loading dialog before submitting. Both callback paths dismiss it before reporting,
     * so the dialog closes whether the server answers or the call fails.
     */
    public void toLogin(String tel, String postToken, String code, String invite, String markId) {
        getActivity().showLoadingDialog("请稍等");
        // Arguments are sent as tel, code, postToken, which differs from this method's order (tel,
        // postToken, code). Keep them in step with HttpApi.registerLoginTel.
        HttpApi.registerLoginTel(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int request, Object object) {
                getActivity().dismissLoadingDialog();
                final ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        // The payload is cast to UserLoginModel, so a response carrying any other
                        // type throws here instead of reaching the fragment.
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
                // A transport failure is reported the same way as a server-side error, so
                // resultLogin runs in every outcome.
                getView().resultLogin(null);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            // Left empty because both outcomes have already dismissed the dialog and informed the
            // fragment.
            @Override
            public void onComplete(int request) {

            }
        }, tel, code, postToken, invite, markId);
    }

    /**
     * Requests a login code. The tel, the postToken and a timestamp in whole seconds are written
     * to JSON, then the text is replaced by the output of AESUtil.enAppAes. For example, 1,700,999
     * ms gives "time":1700.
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
        // TextUtils.isEmpty is true for null as well as "", so an empty or null result from
        // enAppAes also stops the request before the dialog opens.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getView(), "错误参数");
            return;
        }
        getActivity().showLoadingDialog("请稍等");
        HttpApi.sendLoginTel(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int request, Object object) {
                getActivity().dismissLoadingDialog();
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onError() {
                        ToastUtil.show(getView(), entity.getMsg());
                    }

                    // A successful send needs no view update; the dialog was already dismissed
                    // above.
                    @Override
                    public void onSuccess() {

                    }
                });
            }

            @Override
            public void onFail(int request, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getActivity().dismissLoadingDialog();
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int request) {

            }
        }, content);
    }

    /**
     * Loads the login page data without a loading dialog. resultPage receives the LoginPage on
     * success, or null with a toast after either kind of failure.
     */
    public void getPage() {
        HttpApi.getLoginPage(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int request, Object object) {
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        getView().resultPage((LoginPage) entity.getData());
                    }

                    @Override
                    public void onError() {
                        getView().resultPage(null);
                        ToastUtil.show(getView(), entity.getMsg());
                    }
                });
            }

            @Override
            public void onFail(int request, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().resultPage(null);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int request) {

            }
        });
    }
}
