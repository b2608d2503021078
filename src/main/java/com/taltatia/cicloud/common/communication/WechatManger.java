/*
 * Wraps the WeChat OpenSDK for login requests and for sharing links and images. Each sending
 * method first calls initApi, which creates the shared IWXAPI once and registers the app id taken
 * from NativeLib. Login sends a SendAuth request. Shares wrap a webpage or image object in a
 * WXMediaMessage with a byte thumbnail and send it to the given scene along with the caller's
 * transaction string.
 */
package com.taltatia.cicloud.common.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;

import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.cpp.NativeLib;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatManger {

    /**
     * Static, so one IWXAPI is shared by every WechatManger; initApi creates it on first use.
     */
    private static IWXAPI api; //IWXAPI 是第三方app和微信通信的openapi接口
    public String trans_login = "trans_login";
    public String trans_share = "trans_share";
    public String trans_bind = "trnas_bind";

    private Context context;

    public WechatManger(){

        context = MyApplication.getMyApplication();
    }

    /**
     * Does work only while api is null. The first call creates the API, registers the app id, and
     * adds a receiver that registers the app again whenever the WeChat refresh broadcast arrives;
     * that receiver is never unregistered here.
     */
    private void initApi(){

        if (api == null)
        {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            String appId = NativeLib.getWechatAppId();
            api = WXAPIFactory.createWXAPI(context, appId, true);
            // 将应用的appId注册到微信
            api.registerApp(appId);
            // 监听微信启动广播，重新注册到微信
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 将该app注册到微信
                    api.registerApp(appId);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }

    public IWXAPI getApi(){
        initApi();
        return api;
    }

    // 登录
    public void sendTokenCode(String state,String transation){

        // initApi must run first because api is static and may still be null; state and
        // transaction go into the request unchanged.
        initApi();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";  // 获得用户信息
        req.state = state;
        req.transaction = transation;  // 登录和绑定
        api.sendReq(req);
    }

    // 发送链接
    public void sendWeb(int scene, String url, String title, String description, Bitmap bitmap,String transaction){

        initApi();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = BitmapUtil.bmpToByteArray(bitmap,true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    // 发送图片
    public void sendImage(int scene,String title,String description,Bitmap bitmap,String transaction){

        initApi();
        WXImageObject webpageImage = new WXImageObject(bitmap);
        // 用Image对象实例化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpageImage;
        msg.description = description;
        msg.title = title;
        // 创建缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // The image object and the fixed 150 by 150 thumbnail, which ignores the aspect ratio, are
        // both built before the bitmap is recycled. Callers must not use that bitmap after this
        // call.
        msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
        // 回收资源
        bitmap.recycle();
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;  // transaction字段用于唯一标识一个请求
        req.message = msg;  // 微信分享的数据对象
        req.scene = scene;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }


    /**
     * Captures the view at 0.1 scale as a small thumbnail and shares the link to scene 0, the chat
     * session scene in the WeChat SDK.
     */
    public void sendViewToSessionWeb(String url,String title,String description,View view,String transaction){
        sendWeb(0,url,title,description, QMUIDrawableHelper.createBitmapFromView(view,0.1F),transaction);
    }

    /**
     * Same as the session variant, but with scene 1, the timeline scene.
     */
    public void sendViewToTimeWeb(String url,String title,String description,View view,String transaction){
        sendWeb(1,url,title,description, QMUIDrawableHelper.createBitmapFromView(view,0.1F),transaction);
    }

    /**
     * The view is captured at full scale because the bitmap itself is the shared image; sendImage
     * then recycles it.
     */
    public void sendImageToTime(String title,String description,View view,String transaction){
        sendImage(1,title,description, QMUIDrawableHelper.createBitmapFromView(view,1.0F),transaction);
    }

}
