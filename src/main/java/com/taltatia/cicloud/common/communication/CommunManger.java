/*
 * Start-up wiring that opens the LitePal database, connects the socket client, and initializes
 * both ad managers only when AppCache.getAppMark() is true. It then builds SmartCropper's image
 * detector, whatever that flag is.
 */
package com.taltatia.cicloud.common.communication;

import com.taltatia.cicloud.common.app.MyApplication;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.push.SocketClient;

import me.pqpo.smartcropperlib.SmartCropper;

import org.litepal.LitePal;

public class CommunManger {

    public void init(){
        // 和本地数据库进行连接
        LitePal.initialize(MyApplication.getMyApplication());

        SocketClient.getInstance().connect();

        if(AppCache.getAppMark()){
            QbManger qbManger = new QbManger();
            qbManger.init();
            new CsjManger();
            CsjManger.init();
        }
        // 增强裁剪
        SmartCropper.buildImageDetector(MyApplication.getMyApplication());
    }
}
