/*
 * Base class for ad callbacks. Every method has an empty body, so callers subclass it and override
 * only the events they need; any event that is not overridden is ignored.
 */
package com.taltatia.cicloud.common.communication;

public class AdListener {

    // 无数据
    public void onFail(String message){

    }

    // 有数据
    public void onSuccess(){

    }

    // 点击
    public void onClick(){

    }

    // 曝光
    public void onExposure(String order){

    }

    // 关闭
    public void onClose(){

    }

    // dismiss
    public void onDismiss(){

    }

    // 奖励是否给予
    public void onRewardVerify(boolean give){

    }

    // 加载可播放
    public void onRewardVideoCached(){

    }

    // 应用加载失败
    public void onAppFail(String message){

    }

    // 应用加载成功
    public void onAppSuccess(){

    }
}
