/*
 * Sends a request described by a RequestModel through the shared API OkHttp client and reports the
 * outcome as text to one registered OnCallBack. request resolves relative URLs against the app's
 * API domain and attaches a body only for POST. It records the Call in the caller's list while the
 * call is in flight and removes it once OkHttp answers. The callback field is read when the answer
 * arrives, so it must be set before then; with no callback the result is dropped.
 */
package com.taltatia.cicloud.common.custom.view.web.network;

import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.view.web.model.RequestModel;
import com.taltatia.cicloud.common.network.http.base.MyOkhttp;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网页请求发送模型
 */
public class Http {

    private OnCallBack onCallBack;

    private OkHttpClient getOkHttp(){
        return MyOkhttp.getApiOkHttp();
    }

    private RequestBody getRequestBody(String contentType,String data){
        MediaType mediaType = MediaType.parse(contentType+"; charset=utf-8");
        if(data==null){
            data="";
        }
        return RequestBody.create(data,mediaType);
    }

    public void request(RequestModel model, List<Call> calls){
        OkHttpClient client=getOkHttp();
        // Any URL without an http or https scheme is treated as relative, so "/user/info" becomes
        // the API domain plus "/user/info"; the model's url field is overwritten.
        if(!model.url.startsWith("http://")&&!model.url.startsWith("https://")){
            model.url= AppConfig.getApiDomain()+model.url;
        }
        Request.Builder builder=new Request.Builder().url(model.url);
        // The match is case-sensitive, so only exactly "post" gets a body; any other value leaves
        // the builder's default GET.
        if("post".equals(model.method)){
            builder.post(getRequestBody(model.contentType,model.data));
        }
        Call call=client.newCall(builder.build());
        // Callers hold this list to cancel pending calls, and each callback below removes its call
        // again.
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(call);
                // Failures whose text contains "closed" are swallowed without reaching the
                // callback.
                if (e.toString().contains("closed")||onCallBack==null) {
                    return;
                }
                onCallBack.onFailure(HttpExceptionHandler.handleException(e).message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                calls.remove(call);
                if (onCallBack==null) {
                    response.close();
                    return;
                }
                // Only status 200 counts as success; reading the body with string() also closes
                // it, while every other code closes the response and reports the numeric status.
                if (response.code()==200) {
                    onCallBack.onResponse(response.body().string());
                }else {
                    response.close();
                    onCallBack.onFailure("访问服务失败:"+response.code());
                }
            }
        });
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public interface OnCallBack{
        void onFailure(String err);
        void onResponse(String msg);
    }
}
