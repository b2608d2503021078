/*
 * Static facade over the Retrofit ServiceApi: each method builds the request for one endpoint and,
 * for most of them, passes the resulting Observable with the caller's presenter, request code and
 * callback to HttpResultHandler. Every method goes through getServiceApi, so one lazily created
 * proxy is shared by all of them. getHome and wrongReception subscribe on their own and discard
 * the result. getOssToken runs a blocking call and returns the entity directly. The two image
 * conversions build a multipart form from a file path before handing off.
 */
package com.taltatia.cicloud.variety.api;

import com.google.gson.Gson;
import com.taltatia.cicloud.common.custom.upload.OssTokenModel;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.RetrofitHelper;
import com.taltatia.cicloud.common.network.http.result.HttpResultHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.variety.model.other.CrashModel;
import com.taltatia.cicloud.variety.model.reward.RewardFbPost;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class HttpApi {
    /**
     * Read and written only inside getServiceApi; it stays null until the first request is made.
     */
    private static volatile ServiceApi serviceApi = null;

    /**
     * Synchronized so that two threads calling at once cannot each create a proxy; after the first
     * call every caller receives the same instance.
     */
    public static synchronized ServiceApi getServiceApi() {
        if (serviceApi == null) {
            serviceApi = RetrofitHelper.getApiRetrofit().create(ServiceApi.class);
        }
        return serviceApi;
    }

    /**
     * Nothing is delivered to any caller, and a failure is dropped. Both subscribeOn and observeOn
     * use the io scheduler, so nothing runs on the calling thread.
     */
    public static void getHome() {
        getServiceApi().getHome()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, error -> { });
    }

    /**
     * The crash model goes out as a raw JSON body serialised by Gson. Like getHome, there is no
     * callback, and a failed upload is dropped.
     */
    public static void wrongReception(CrashModel crashModel) {
        // The crash object is serialised by hand and sent with @Body, so the endpoint receives it
        // as one JSON document rather than as form fields.
        String json = new Gson().toJson(crashModel);
        // RequestBody.create with a String encodes it using the media type's charset, which
        // defaults to UTF-8 when none is given.
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        getServiceApi().wrongReception(body)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, error -> { });
    }

    /**
     * 版本升级
     */
    public static void upgrade(BasePresenter presenter, int what, ResponseCallback callback) {
        // The type code 2 is fixed; ServiceApi's upgrade documents that value as the android
        // device type.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().upgrade(2), callback);
    }

    /**
     * 获取登录页
     */
    public static void getLoginPage(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getLoginPage(), callback);
    }

    /**
     * 发手机验证码
     */
    public static void sendLoginTel(BasePresenter presenter, int what, ResponseCallback callback,
                                    String pod) {
        // The number is sent under the form field pod.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().sendLoginTel(pod), callback);
    }

    /**
     * 发手机验证码
     */
    public static void sendBindTel(BasePresenter presenter, int what, ResponseCallback callback,
                                   String pod) {
        // Same field and argument as sendLoginTel; only the endpoint path differs.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().sendBindTel(pod), callback);
    }

    /**
     * 注册手机登录
     */
    public static void registerLoginTel(BasePresenter presenter, int what, ResponseCallback callback,
                                        String tel, String code, String postToken, String invite, String mark) {
        // Arguments are forwarded in the same order as the service's form fields tel, code,
        // postToken, invite, mark.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().registerLoginTel
                (tel, code, postToken, invite, mark), callback);
    }

    /**
     * 微信登录
     */
    public static void wechatLogin(BasePresenter presenter, int what, ResponseCallback callback,
                                   String code) {
        HttpResultHandler.handleHttpResult
                (presenter, what, getServiceApi().wechatLogin(code), callback);
    }

    /**
     * 获取阿里上传oss签名(内部方法直接调用,不需要嵌套)
     */
    public static ResponseEntity<OssTokenModel> getOssToken() throws IOException {
        // execute runs the request on the calling thread and blocks until the response arrives, so
        // on Android it cannot be called from the main thread; network failures surface as
        // IOException.
        Response<ResponseEntity<OssTokenModel>> result = getServiceApi().getOssToken().execute();
        // Any status other than 200, other 2xx codes included, yields null, so callers have to
        // check for null before reading the entity.
        if (result.code() != 200) {
            return null;
        } else {
            return result.body();
        }
    }

    /**
     * 获取打赏页
     */
    public static void getRewardFbPage(BasePresenter presenter, int what, ResponseCallback callback,
                                       String rewardId) {
        // rewardId goes out as the form field id.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getRewardFbPage(rewardId), callback);
    }

    /**
     * 打赏反馈金币
     */
    public static void rewardFb(BasePresenter presenter, int what, ResponseCallback callback, RewardFbPost postBody) {
        // As in wrongReception, the post is sent as a JSON body rather than as form fields, so
        // RewardFbPost's Gson field names become the keys on the wire.
        String json = new Gson().toJson(postBody);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().rewardFb(body), callback);
    }

    /**
     * 获取首页
     */
    public static void getAndroidMain(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getAndroidMain(), callback);
    }

    /**
     * 获取我的页
     */
    public static void getUserMy(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getUserMy(), callback);
    }

    /**
     * 退出登录
     */
    public static void toLoginOut(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().toLoginOut(), callback);
    }

    /**
     * 修改头像
     */
    public static void updateHeadPortrait(BasePresenter presenter, int what, String url, ResponseCallback callback) {
        // Only the URL string is sent as the form field url; no image data is uploaded by this
        // call.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().updateHeadPortrait(url), callback);
    }

    /**
     * 修改用户昵称
     */
    public static void updateNickName(BasePresenter presenter, int what, String nickName, ResponseCallback callback) {
        // Sent as the form field nickname, in lower case.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().updateNickName(nickName), callback);
    }

    /**
     * 答题页面
     *
     * @param type  题目类型（类型id）
     * @param level 题目难度（-1随机 1 2 3 4 5）
     * @param key   答过的题
     */
    public static void getTopicNew(BasePresenter presenter, int what, int type, int level, int[] key,
                                   ResponseCallback callback) {
        // key becomes the repeated form field types[], one pair per array element; for example {3,
        // 7} posts types[]=3 and types[]=7.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getTopicNew(type, level, key), callback);
    }

    /**
     * 获取题目评论
     *
     * @param tid 题目id
     * @param id  评论id（0获取最新 id获取比id小15条）
     */
    public static void getTopicComments(BasePresenter presenter, int what, long tid, long id,
                                        ResponseCallback callback) {
        // tid goes out as the form field topicId, and id under its own name.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getTopicComments(tid, id), callback);
    }

    /**
     * 提交题目评论
     *
     * @param type    题目类型（0题目评论 1评论评论 2题目点赞 3评论点赞）
     * @param tid     题目id
     * @param rId     答题或评论id
     * @param content 评论内容
     */
    public static void toCommentTopic(BasePresenter presenter, int what, int type, long tid, long rId,
                                      String content, ResponseCallback callback) {
        // The four values are forwarded as the form fields type, topicId, rId and content, with no
        // checking of type's range here.
        HttpResultHandler.handleHttpResult
                (presenter, what, getServiceApi().toCommentTopic(type, tid, rId, content), callback);
    }

    /**
     * 回答题目
     *
     * @param id        题目id
     * @param ans       问答（0错/1对）
     * @param startTime 进入答题的时间
     */
    public static void toAnswerTopic(BasePresenter presenter, int what, long id, int ans, long startTime,
                                     ResponseCallback callback) {
        // ans and startTime are passed through unchanged as form fields; nothing here limits ans
        // to 0 or 1.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().toAnswerTopic(id, ans, startTime), callback);
    }

    /**
     * 获取题目结果
     *
     * @param id        题目id
     * @param startTime 进入答题的时间
     * @param tt        是否获取失败自动恢复（”error”获取失败自动恢复 其他获取失败直接返回状态）
     */
    public static void getAnswerTopic(BasePresenter presenter, int what, long id, long startTime,
                                      String tt, ResponseCallback callback) {
        // tt is sent under the form field name postToken, not tt.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getAnswerTopic(id, startTime, tt), callback);
    }

    /**
     * 最近一周答题情况
     */
    public static void getAnswerHistory(BasePresenter presenter, int what, long tid, ResponseCallback callback) {
        // tid is sent as the form field id.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getAnswerHistory(tid), callback);
    }

    /**
     * 获取有答案的题目
     */
    public static void getHaveTopicNew(BasePresenter presenter, int what, long tid, ResponseCallback callback) {
        // tid is sent as the form field tid.
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getHaveTopicNew(tid), callback);
    }

    /**
     * 查询广告订单
     */
    public static void checkAdOrder(BasePresenter presenter, int what, String orderId, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().checkAdOrder(orderId), callback);
    }

    /**
     * 获取小程序详情
     *
     * @param name 小程序名字
     */
    public static void getAppletDetail(BasePresenter
                                               presenter, int what, String name, ResponseCallback callback) {
        // name goes out as the form field name; AppletPresenter.getPage calls this with request
        // code 1 and casts the result to ResponseEntity<AppletModel>.
        HttpResultHandler.handleHttpResult
                (presenter, what, getServiceApi().getAppletDetail(name), callback);
    }

    /**
     * 发现页
     */
    public static void getAndroidFind(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getAndroidFind(), callback);
    }

    /**
     * 获取答题页标题
     */
    public static void getTopicTabPage(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getTopicTabPage(), callback);
    }

    /**
     * 获取绑定手机页
     */
    public static void getBindTelPage(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what, getServiceApi().getBindTelPage(), callback);
    }

    /**
     * 绑定手机号
     */
    public static void bindAccountTel(BasePresenter presenter, int what,
                                      ResponseCallback callback, String tel, String postToken, String code) {
        // This method takes tel, postToken, code, but the service takes tel, code, postToken; the
        // call reorders them, so keep both lists in step when changing either one.
        HttpResultHandler.handleHttpResult(presenter, what,
                getServiceApi().bindAccountTel(tel, code, postToken), callback);
    }

    /**
     * 绑定微信
     */
    public static void bindAccountWechat(BasePresenter presenter, int what,
                                         ResponseCallback callback, String code) {
        HttpResultHandler.handleHttpResult(presenter, what,
                getServiceApi().bindAccountWechat(code), callback);
    }

    /**
     * 加减法广告完成通知
     */
    public static void toZhu(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what,
                getServiceApi().toZhu(), callback);
    }

    /**
     * 获取题类型列表
     */
    public static void getTypeList(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what,
                getServiceApi().getTypeList(), callback);
    }

    /**
     * 获取热更新mode
     */
    public static void getPingDex(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what,
                getServiceApi().getPingDex(), callback);
    }

    /**
     * 会员
     */
    public static void getVipTime(BasePresenter presenter, int what, ResponseCallback callback) {
        HttpResultHandler.handleHttpResult(presenter, what,
                getServiceApi().getVipTime(), callback);
    }

    /**
     * 图片_图片
     *
     * @param type ”Jpeg,Png,......”
     */
    public static void imgToImg(BasePresenter presenter, String path, String type, ResponseCallback callback) {
        // Only a File handle is made here and the path is not checked, so a missing file fails
        // when OkHttp writes the request body, not at this point.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create
                (file, MediaType.parse("multipart/form-data"));
        // The file goes in part path with its own name as the filename, and the format string goes
        // in part type. Only the parts list is passed on, because the @Multipart interface method
        // builds its own body around them.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .addFormDataPart("path", file.getName(), requestBody)
                .addFormDataPart("type", type)
                .setType(MultipartBody.FORM)
                .build();
        // The request code is always 1 here, whereas the other methods take what from the caller.
        HttpResultHandler.handleHttpResult(presenter, 1,
                getServiceApi().imgToImg(multipartBody.parts()), callback);
    }

    /**
     * 图片转文件
     *
     * @param type ”Pdf,Office,......”
     */
    public static void imgToOffice(BasePresenter presenter, String path, String type, ResponseCallback callback) {
        // Builds the same two-part form as imgToImg; only the endpoint it posts to differs.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create
                (file, MediaType.parse("multipart/form-data"));
        MultipartBody multipartBody = new MultipartBody.Builder()
                .addFormDataPart("path", file.getName(), requestBody)
                .addFormDataPart("type", type)
                .setType(MultipartBody.FORM)
                .build();
        HttpResultHandler.handleHttpResult(presenter, 1,
                getServiceApi().imgToOffice(multipartBody.parts()), callback);
    }
}
