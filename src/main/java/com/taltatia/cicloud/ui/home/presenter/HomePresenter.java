/*
 * Runs three independent requests for HomeActivity: refreshing the vip value, fetching a plugin
 * and checking for an app upgrade. getVipTime writes the returned value into the cached UserInfo
 * held by AppUser and stores it back, without touching the view. getPlugin starts a DexDown
 * download only when the response reports success. getUpgrade passes whatever data came back, or
 * null on failure, to the view's resultUpgrade. Failures in getVipTime and getPlugin are dropped
 * without any feedback.
 */
package com.taltatia.cicloud.ui.home.presenter;

import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.custom.update.DownloadApkInfo;
import com.taltatia.cicloud.common.hotfix.DexDown;
import com.taltatia.cicloud.common.hotfix.DexDownModel;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.home.HomeActivity;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.user.UserInfo;

/**
 * @Description: 主页
 */
public class HomePresenter extends BasePresenter<HomeActivity> {

    /**
     * 会员
     */
    public void getVipTime() {
        HttpApi.getVipTime(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int flag, Object obj) {
                final ResponseEntity entity = (ResponseEntity) obj;
                entity.onResult(new HttpEventHandle(getView()) {
                    @Override
                    public void onSuccess() {
                        UserInfo userInfo = AppUser.getUserInfo();
                        // The data is cast to Long and written into the object read from AppUser;
                        // setUserInfo then saves it so later readers of AppUser see the new value.
                        userInfo.setVip((Long) entity.getData());
                        //存储缓存
                        AppUser.setUserInfo(userInfo);
                    }
                    @Override
                    public void onError() {}});}

            @Override
            public void onFail(int flag, HttpExceptionHandler.ResponseThrowable responseThrowable) {}

            @Override
            public void onComplete(int flag) {}}); }

    /**
     * 获取插件
     */
    public void getPlugin() {
        HttpApi.getPingDex(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int flag, Object obj) {
                final ResponseEntity entity = (ResponseEntity) obj;
                // Returns before any cast when the entity does not report success, so no download
                // starts.
                if (!entity.isTrue()) return;
                //下载插件
                final DexDown dexDown = new DexDown((DexDownModel) entity.getData(), getView());
                dexDown.startDownload(getDisposable());}

            @Override
            public void onFail(int flag, HttpExceptionHandler.ResponseThrowable responseThrowable) { }

            @Override
            public void onComplete(int flag) { }}); }

    /**
     * 更新APP
     */
    public void getUpgrade() {
        HttpApi.upgrade(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int flag, Object obj) {
                final ResponseEntity entity =  (ResponseEntity) obj;
                // Unlike getPlugin, this does not check the entity's status before handing the
                // data on. Together with the null from onFail, this means resultUpgrade must
                // handle a missing DownloadApkInfo.
                getView().resultUpgrade((DownloadApkInfo) entity.getData());}
            @Override
            public void onFail(int flag, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().resultUpgrade(null);}
            @Override
            public void onComplete(int flag) {}});
    }
}
