package com.taltatia.cicloud.common.push.presenter;

import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.variety.model.message.SocketCommonModel;
import com.taltatia.cicloud.variety.model.message.SocketRewardModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 网络获取 websocket
 */
public interface SocketServerApi {

    /**
     * 获取所有未读的消息
     */
    @POST("message/getAllNotMessage")
    Observable<ResponseEntity<List<String>>> getAllNotMessage();

    /**
     * 获取悬赏消息
     */
    @FormUrlEncoded
    @POST("message/getRewardMessage")
    Observable<ResponseEntity<SocketRewardModel>> getRewardMessage(@Field("msgId") String msgId);

    /**
     * 获取公共消息
     */
    @FormUrlEncoded
    @POST("message/getCommonMessage")
    Observable<ResponseEntity<SocketCommonModel>> getCommonMessage(@Field("msgId") String msgId);
}
