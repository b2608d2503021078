/*
 * Loads the find page through HttpApi.getAndroidFind and reports to HomeFindFragment through
 * resultPage(list, ok). A successful call hands an HttpEventHandle to the entity's onResult, whose
 * onSuccess passes the data as a raw List with true and whose onError passes null with false. A
 * network failure does the same as onError, and no toast is shown on either path.
 */
package com.taltatia.cicloud.ui.home.fragment.presenter;

import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.home.fragment.HomeFindFragment;
import com.taltatia.cicloud.variety.api.HttpApi;

import java.util.List;

public class HomeFindPresenter extends BasePresenter<HomeFindFragment> {

    public void getPage() {
        HttpApi.getAndroidFind(this, 1, new ResponseCallback() {

            @Override
            public void onSuccess(int flag, Object obj) {
                final ResponseEntity entity =  (ResponseEntity) obj;
                entity.onResult(new HttpEventHandle(getView()){
                    @Override
                    public void onSuccess() {
                        // The true flag is the only way the fragment can tell this outcome apart,
                        // since both failure paths also pass no list.
                        getView().resultPage((List) entity.getData(), true);
                    }
                    @Override
                    public void onError() {
                        getView().resultPage(null, false);
                    }}); };

            @Override
            public void onFail(int flag, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().resultPage(null, false);
            }

            @Override
            public void onComplete(int flag) {}});}
}
