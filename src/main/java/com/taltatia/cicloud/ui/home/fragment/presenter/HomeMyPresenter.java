/*
 * Serves HomeMyFragment with two requests: getPage loads a MyPageModel through HttpApi.getUserMy,
 * and toLoginOut calls HttpApi.toLoginOut. getPage hands an HttpEventHandle to the entity's
 * onResult, delivering the cast model on success and null plus a toast otherwise. toLoginOut
 * ignores the response and calls resultOut on success and failure alike.
 */
package com.taltatia.cicloud.ui.home.fragment.presenter;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.home.fragment.HomeMyFragment;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.index.MyPageModel;

/**
 * @Description: 我的
 */
public class HomeMyPresenter extends BasePresenter<HomeMyFragment> {

    /**
     * 获取数据
     */
    public void getPage() {
        HttpApi.getUserMy(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int flag, Object obj) {
                final ResponseEntity entity =  (ResponseEntity) obj;
                entity.onResult(new HttpEventHandle(getView()){
                    @Override
                    public void onSuccess() {
                        getView().resultPage((MyPageModel) entity.getData());
                    }
                    @Override
                    public void onError() {
                        // Null goes to the fragment before the toast, so resultPage must handle a
                        // missing MyPageModel.
                        getView().resultPage(null);
                        ToastUtil.show(getView(), entity.getMsg());}
                });
            }

            @Override
            public void onFail(int flag, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().resultPage(null);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int flag) {

            }
        });
    }

    /**
     * 退出登陆
     */
    public void toLoginOut() {
        HttpApi.toLoginOut(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int flag, Object obj) { getView().resultOut();}
            @Override
            public void onFail(int flag, HttpExceptionHandler.ResponseThrowable responseThrowable) { getView().resultOut(); }
            @Override
            public void onComplete(int flag) {}});
    }
}
