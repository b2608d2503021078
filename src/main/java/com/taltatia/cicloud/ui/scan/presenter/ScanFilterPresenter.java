/*
 * Sends a scanned image to one of two HTTP services and routes the reply back to
 * ScanFilterActivity. Each method hands path and type to HttpApi along with this presenter, then
 * inspects the response: a JSON body is read as an error whose msg is toasted, and any other body
 * is streamed into targetFile through DownloadUtils under the presenter's disposable. Each outcome
 * handled here ends in a single result call on the view carrying the downloaded file or null,
 * together with the type. When the request completes the source file at path is deleted, in
 * imgToImg only for the handler type.
 */
package com.taltatia.cicloud.ui.scan.presenter;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.utils.DownloadUtils;
import com.taltatia.cicloud.ui.scan.ScanFilterActivity;
import com.taltatia.cicloud.variety.api.HttpApi;

import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class ScanFilterPresenter extends BasePresenter<ScanFilterActivity> {

    /**
     * 图片美化(图生图)
     */
    public void imgToImg(String path, File targetFile,String type) {
        HttpApi.imgToImg(this,path,type,new ResponseCallback<Object>() {
            @Override
            public void onSuccess(int id, Object result) {
                Response response = (Response) result;
                // A Content-Type containing application/json marks an error reply. If reading the
                // body or parsing it fails, including a missing msg key, which makes
                // JSONObject.get throw, a fixed error text is toasted instead. The view is still
                // told null before returning.
                if(response.headers().get("Content-Type").indexOf("application/json")>=0){
                    try {
                        String msg = "";
                        String json = ((ResponseBody)response.body()).string();
                        JSONObject jsonObject = new JSONObject(json);
                        msg = jsonObject.get("msg")+"";
                        ToastUtil.show(getView(),msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(getView(),"响应错误");
                    }

                    getView().resultImgToImg(null,type);
                    return;
                }
                // Any other body is the result file and is written to targetFile; progress updates
                // are ignored.
                ResponseBody responseBody = (ResponseBody) response.body();
                DownloadUtils.downByResponseBody(getDisposable(), responseBody, targetFile, new DownloadUtils.OnDownloadListener() {
                    @Override
                    public void onProgress(int i) {
                    }

                    @Override
                    public void onSuccess(File file) {
                        getView().resultImgToImg(file,type);
                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtil.show(getView(),error);
                        getView().resultImgToImg(null,type);
                    }
                });

            }

            @Override
            public void onFail(int id, HttpExceptionHandler.ResponseThrowable throwable) {
                ToastUtil.show(getView(),throwable.getMessage());
                getView().resultImgToImg(null,type);
            }

            @Override
            public void onComplete(int id) {
                // Only the "handler" type (the clear screen's temporary upload) deletes the
                // uploaded source at path on completion; "shadow" uploads the crop, which is kept.
                if(type.equals("handler")){
                    File file = new File(path);
                    if(file.exists())file.delete();
                }


            }
        });
    }

    /**
     * 图片扫描识别(图转文档)
     */
    public void imgToOffice(String path, File targetFile,String type) {
        HttpApi.imgToOffice(this,path,type,new ResponseCallback<Object>() {
            @Override
            public void onSuccess(int id, Object result) {
                Response response = (Response) result;
                // Same error detection as imgToImg: a JSON reply is a failure message, and the
                // view receives null.
                if(response.headers().get("Content-Type").indexOf("application/json")>=0){
                    try {
                        String msg = "";

                        String json = ((ResponseBody)response.body()).string();
                        JSONObject jsonObject = new JSONObject(json);
                        msg = jsonObject.get("msg")+"";
                        ToastUtil.show(getView(),msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(getView(),"响应错误");
                    }
                    getView().resultImgToOffice(null,type);
                    return;
                }
                ResponseBody responseBody = (ResponseBody) response.body();
                DownloadUtils.downByResponseBody(getDisposable(), responseBody, targetFile, new DownloadUtils.OnDownloadListener() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(File file) {
                        getView().resultImgToOffice(file,type);
                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtil.show(getView(),error);
                        getView().resultImgToOffice(null,type);
                    }
                });

            }

            @Override
            public void onFail(int id, HttpExceptionHandler.ResponseThrowable throwable) {
                ToastUtil.show(getView(),throwable.getMessage());
                getView().resultImgToOffice(null,type);
            }

            @Override
            public void onComplete(int id) {
                // Unlike imgToImg, the uploaded source at path is deleted after every completed
                // request, whatever the type.
                File file = new File(path);
                if(file.exists())file.delete();
            }
        });
    }
}
