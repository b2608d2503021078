/*
 * Retrofit declaration of the app's HTTP endpoints: each method maps to one relative path,
 * resolved against the Retrofit instance's base URL, and sends form fields, a JSON body or
 * multipart parts as its annotations say. Most methods return an Observable of ResponseEntity
 * typed with the payload the converter parses, so a subscriber gets the decoded envelope.
 * getOssToken instead returns a Call, which HttpApi executes synchronously. The two office uploads
 * return Response<ResponseBody>, so with the RxJava adapter a non-2xx status arrives as an item
 * rather than an error, and the body stays unconverted.
 */
package com.taltatia.cicloud.variety.api;

import com.taltatia.cicloud.common.custom.update.DownloadApkInfo;
import com.taltatia.cicloud.common.custom.upload.OssTokenModel;
import com.taltatia.cicloud.common.custom.view.web.model.AppletModel;
import com.taltatia.cicloud.common.hotfix.DexDownModel;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.variety.model.index.HomeModel;
import com.taltatia.cicloud.variety.model.index.MyPageModel;
import com.taltatia.cicloud.variety.model.other.AdOrderModel;
import com.taltatia.cicloud.variety.model.other.HomeFindModel;
import com.taltatia.cicloud.variety.model.reward.RewardAddPageModel;
import com.taltatia.cicloud.variety.model.topic.TopicAnsModel;
import com.taltatia.cicloud.variety.model.topic.TopicCommentsModel;
import com.taltatia.cicloud.variety.model.topic.TopicHaveAnsModel;
import com.taltatia.cicloud.variety.model.topic.TopicHistoryModel;
import com.taltatia.cicloud.variety.model.topic.TopicPageModel;
import com.taltatia.cicloud.variety.model.topic.TopicTabModel;
import com.taltatia.cicloud.variety.model.user.LoginPage;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ServiceApi {
    /**
     * Plain GET with no parameters; the result is declared as Object because HttpApi.getHome never
     * reads it.
     */
    @GET("index/index")
    Observable<Object> getHome();

    @POST("common/wrongReception?")
    Observable<Object> wrongReception(@Body RequestBody crash);

    /**
     * 版本升级
     *
     * @param type 设备类型（1ios 2android）
     */
    @FormUrlEncoded
    @POST("common/upgrade")
    Observable<ResponseEntity<DownloadApkInfo>> upgrade(@Field("type") int type);

    /**
     * 获取登录页
     */
    @POST("login/getLoginPage")
    Observable<ResponseEntity<LoginPage>> getLoginPage();

    /**
     * 发手机验证码
     */
    @FormUrlEncoded
    @POST("sms/sendLoginTel")
    Observable<ResponseEntity> sendLoginTel(@Field("pod") String phone);

    /**
     * 发手机验证码
     */
    @FormUrlEncoded
    @POST("sms/sendBindTel")
    Observable<ResponseEntity> sendBindTel(@Field("pod") String phone);

    /**
     * 注册手机登录
     */
    @FormUrlEncoded
    @POST("login/registerLoginTel")
    Observable<ResponseEntity<UserLoginModel>> registerLoginTel
    (@Field("tel") String tel, @Field("code") String code, @Field("postToken") String postToken,
     @Field("invite") String invite, @Field("mark") String mark);

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("login/wechatLogin")
    Observable<ResponseEntity<UserLoginModel>> wechatLogin(@Field("code") String code);

    /**
     * 获取阿里上传oss签名
     */
    @GET("common/getOssToken")
    Call<ResponseEntity<OssTokenModel>> getOssToken();

    /**
     * 获取打赏页
     *
     * @param userId 用户id(被打赏的 也是发起人behindUserId)
     */
    @FormUrlEncoded
    @POST("reward/getRewardFbPage")
    Observable<ResponseEntity<RewardAddPageModel>> getRewardFbPage(@Field("id") String rewardId);

    /**
     * 打赏反馈金币
     */
    @POST("reward/rewardFb?")
    Observable<ResponseEntity<String>> rewardFb(@Body RequestBody postBody);

    /**
     * 获取首页
     */
    @POST("android/getAndroidMain")
    Observable<ResponseEntity<HomeModel>> getAndroidMain();

    /**
     * 获取我的页
     */
    @POST("android/getUserMy")
    Observable<ResponseEntity<MyPageModel>> getUserMy();

    /**
     * 退出登录
     */
    @POST("login/toLoginOut")
    Observable<ResponseEntity> toLoginOut();

    /**
     * 修改头像
     */
    @FormUrlEncoded
    @POST("matter/updateHeadPortrait")
    Observable<ResponseEntity> updateHeadPortrait(@Field("url") String url);

    /**
     * 修改用户昵称
     */
    @FormUrlEncoded
    @POST("matter/updateNickName")
    Observable<ResponseEntity> updateNickName(@Field("nickname") String nickName);

    /**
     * 答题页面
     *
     * @param type  题目类型（类型id）
     * @param level 题目难度（-1随机 1 2 3 4 5）
     * @param key   答过的题
     */
    @FormUrlEncoded
    @POST("topic/getTopicNew")
    Observable<ResponseEntity<TopicPageModel>> getTopicNew(@Field("type") int type, @Field("level") int level,
                                                           @Field("types[]") int[] key);

    /**
     * 获取题目评论
     *
     * @param tid 题目id
     * @param id  评论id（0获取最新 id获取比id小15条）
     */
    @FormUrlEncoded
    @POST("topic/getTopicComments")
    Observable<ResponseEntity<List<TopicCommentsModel>>> getTopicComments
    (@Field("topicId") long tid, @Field("id") long id);

    /**
     * 提交题目评论
     *
     * @param type    题目类型（0题目评论 1评论评论 2题目点赞 3评论点赞）
     * @param tid     题目id
     * @param rId     答题或评论id
     * @param content 评论内容
     */
    @FormUrlEncoded
    @POST("topic/toCommentTopic")
    Observable<ResponseEntity<Long>> toCommentTopic
    (@Field("type") int type, @Field("topicId") long tid, @Field("rId") long rId,
     @Field("content") String content);

    /**
     * 回答题目
     *
     * @param id        题目id
     * @param ans       问答（0错/1对）
     * @param startTime 进入答题的时间
     */
    @FormUrlEncoded
    @POST("topic/toAnswerTopic")
    Observable<ResponseEntity<TopicAnsModel>> toAnswerTopic
    (@Field("id") long id, @Field("ans") int ans, @Field("startTime") long startTime);

    /**
     * 获取题目结果
     *
     * @param id        题目id
     * @param startTime 进入答题的时间
     * @param tt        是否获取失败自动恢复（”error”获取失败自动恢复 其他获取失败直接返回状态）
     */
    @FormUrlEncoded
    @POST("topic/getAnswerTopic")
    Observable<ResponseEntity<Integer>> getAnswerTopic
    (@Field("id") long id, @Field("startTime") long startTime, @Field("postToken") String tt);

    /**
     * 最近一周答题情况
     */
    @FormUrlEncoded
    @POST("topic/getAnswerHistory")
    Observable<ResponseEntity<List<TopicHistoryModel>>> getAnswerHistory(@Field("id") long id);

    /**
     * 获取有答案的题目
     */
    @FormUrlEncoded
    @POST("topic/getHaveTopicNew")
    Observable<ResponseEntity<TopicHaveAnsModel>> getHaveTopicNew(@Field("tid") long id);

    /**
     * 查询广告订单
     *
     * @param orderId 订单id(由广告调取回)
     */
    @FormUrlEncoded
    @POST("advertise/checkAdOrder")
    Observable<ResponseEntity<AdOrderModel>> checkAdOrder(@Field("id") String orderId);

    /**
     * 获取小程序详情
     *
     * @param name 小程序名字
     */
    @FormUrlEncoded
    @POST("android/getAppletDetail")
    Observable<ResponseEntity<AppletModel>> getAppletDetail(@Field("name") String name);

    /**
     * 发现页
     */
    @POST("android/getAndroidFind")
    Observable<ResponseEntity<List<HomeFindModel>>> getAndroidFind();

    /**
     * 获取答题页标题
     */
    @POST("android/getTopicTabPage")
    Observable<ResponseEntity<List<TopicTabModel>>> getTopicTabPage();

    /**
     * 获取绑定手机页
     */
    @POST("login/getBindTelPage")
    Observable<ResponseEntity<String>> getBindTelPage();

    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("login/bindAccountTel")
    Observable<ResponseEntity> bindAccountTel
    (@Field("tel") String tel, @Field("code") String code, @Field("postToken") String postToken);

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("login/bindAccountWechat")
    Observable<ResponseEntity> bindAccountWechat(@Field("code") String code);

    /**
     * 加减法广告完成通知
     */
    @POST("login/toZhu")
    Observable<ResponseEntity> toZhu();

    /**
     * 获取题类型列表
     */
    @POST("topic/getTypeList")
    Observable<ResponseEntity<List<String>>> getTypeList();

    /**
     * 获取热更新mode
     */
    @POST("android/getPingDex")
    Observable<ResponseEntity<DexDownModel>> getPingDex();

    /**
     * 会员
     */
    @POST("matter/getVipTime")
    Observable<ResponseEntity<Long>> getVipTime();

    /**
     * 图片_图片
     */
    @Multipart
    @POST("office/imgToImg")
    Observable<Response<ResponseBody>> imgToImg(@Part List<MultipartBody.Part> body);

    /**
     * 图片转文件
     */
    @Multipart
    @POST("office/imgToOffice")
    Observable<Response<ResponseBody>> imgToOffice(@Part List<MultipartBody.Part> body);
}
