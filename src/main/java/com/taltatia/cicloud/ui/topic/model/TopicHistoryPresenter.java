/*
 * Loads one page of answer history through HttpApi.getAnswerHistory and reports it to the attached
 * TopicHistoryActivity through resultPage. A success sends the list with true. A server-side error
 * or a transport failure sends null with false and shows the error message as a toast.
 */
package com.taltatia.cicloud.ui.topic.model;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.topic.TopicHistoryActivity;
import com.taltatia.cicloud.variety.api.HttpApi;

import java.util.List;

public class TopicHistoryPresenter extends BasePresenter<TopicHistoryActivity> {

    public TopicHistoryPresenter() {

    }

    /**
     * page is forwarded unchanged with the fixed request code 1, and none of the callbacks look at
     * requestCode.
     */
    public void getList(long page) {
        HttpApi.getAnswerHistory(this, 1, page, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                ResponseEntity entity = (ResponseEntity) object;
                // entity.onResult picks the onSuccess or onError branch from the response itself,
                // so a request that reached the server can still end in onError.
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        // The data is cast to a raw List without checking its elements, and true
                        // tells the view the load worked.
                        getView().resultPage((List) entity.getData(), true);

                    }

                    @Override
                    public void onError() {
                        //错误
                        getView().resultPage(null, false);
                        ToastUtil.show(getView(), entity.getMsg());
                    }
                });
            }

            // onFail covers requests that produced no ResponseEntity, and the view gets the same
            // null/false result as a server-side error.
            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                //错误
                getView().resultPage(null, false);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        });
    }
}
