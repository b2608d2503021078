/*
 * Sends a nickname change to the server and writes the new nickname into the AppUser cache only
 * when the server accepts it; a loading dialog covers the request, and a rejection or network
 * failure is shown as a toast.
 */
package com.taltatia.cicloud.ui.user.presenter;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.user.UserNicknameActivity;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.user.UserInfo;

public class UserNicknamePresenter extends BasePresenter<UserNicknameActivity> {

    public void updateNickName(final String nickname) {
        getView().showLoadingDialog("保存中");
        // Task id 1 with this presenter as owner; nickname is final so the callback can copy it
        // into the cache.
        HttpApi.updateNickName(this, 1, nickname, new ResponseCallback(){
            @Override
            public void onSuccess(int taskId, Object object) {
                getView().dismissLoadingDialog();
                ResponseEntity entity = (ResponseEntity)object;
                if(!entity.isTrue()) {
                    ToastUtil.show(getView(), entity.getMsg());
                    return;
                }
                //更新缓存
                UserInfo userInfo = AppUser.getUserInfo();
                // Success shows no toast and updates no view here; the screen only sees the dialog
                // close.
                userInfo.setNickname(nickname);
                AppUser.setUserInfo(userInfo);
            }
            @Override
            public void onFail(int taskId, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().dismissLoadingDialog();
                ToastUtil.show(getView(), responseThrowable.message);
            }
            @Override
            public void onComplete(int taskId) {
            }
        });
    }
}
