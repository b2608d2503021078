/*
 * Wraps the SocketServerApi Retrofit endpoints. Each static method builds the call's Observable
 * from one shared proxy and passes it, with the caller's callback, to
 * HttpResultHandler.handleHttpResultAsyncMain. The proxy is created on first use.
 */
package com.taltatia.cicloud.common.push.presenter;

import com.taltatia.cicloud.common.network.http.base.RetrofitHelper;
import com.taltatia.cicloud.common.network.http.result.HttpResultHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;

/**
 * 网络获取 websocket
 */
public class SocketHttpApi {

    private static volatile SocketServerApi serviceApi;
    /**
     * Synchronized so that concurrent first calls create only one Retrofit proxy; later calls
     * return the cached one.
     */
    public static synchronized SocketServerApi getServiceApi() {
        if( serviceApi == null ) {
            serviceApi = RetrofitHelper.getApiRetrofit().create( SocketServerApi.class );
        }
        return serviceApi;
    }

    /**
     * 获取悬赏消息
     * @param callback
     * @param msgId
     */
    public static void getRewardMessage( ResponseCallback callback , String msgId){
        HttpResultHandler.handleHttpResultAsyncMain(getServiceApi().getRewardMessage(msgId), callback);
    }

    /**
     * 获取公共消息
     * @param callback
     * @param msgId
     */
    public static void getCommonMessage( ResponseCallback callback , String msgId){
        HttpResultHandler.handleHttpResultAsyncMain(getServiceApi().getCommonMessage(msgId), callback);
    }

    /**
     * Posts to message/getAllNotMessage with no parameters; the response body is a list of
     * strings.
     */
    public static void getAllNotMessage( ResponseCallback callback){
        HttpResultHandler.handleHttpResultAsyncMain(getServiceApi().getAllNotMessage(), callback);
    }
}
