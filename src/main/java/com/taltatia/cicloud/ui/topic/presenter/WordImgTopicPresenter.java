/*
 * Serves the word and image topic screen by wrapping each HttpApi call it needs (tag list, ad
 * order check, starting and submitting an answer, existing answers, fetching a topic, posting and
 * listing comments) and passing typed results to WordImgTopicActivity. Every call uses request
 * code 1 and the same two-level callback: onSuccess casts the payload to ResponseEntity and lets
 * entity.onResult choose a success or error branch, while onFail handles transport failures.
 * Methods that show a loading dialog close it in both onSuccess and onFail, because onComplete is
 * always empty. Several methods send null to the view on failure so it can reset its state.
 */
package com.taltatia.cicloud.ui.topic.presenter;

import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BasePresenter;
import com.taltatia.cicloud.common.network.http.base.HttpEventHandle;
import com.taltatia.cicloud.common.network.http.result.HttpExceptionHandler;
import com.taltatia.cicloud.common.network.http.result.ResponseCallback;
import com.taltatia.cicloud.common.network.http.result.ResponseEntity;
import com.taltatia.cicloud.ui.topic.WordImgTopicActivity;
import com.taltatia.cicloud.ui.topic.model.CommentSendModel;
import com.taltatia.cicloud.variety.api.HttpApi;
import com.taltatia.cicloud.variety.model.other.AdOrderModel;
import com.taltatia.cicloud.variety.model.topic.TopicAnsModel;
import com.taltatia.cicloud.variety.model.topic.TopicHaveAnsModel;
import com.taltatia.cicloud.variety.model.topic.TopicPageModel;

import java.util.List;

/**
 * Keeps no state of its own; every method reaches the screen through getView() inside asynchronous
 * callbacks.
 */
public class WordImgTopicPresenter extends BasePresenter<WordImgTopicActivity> {

    public WordImgTopicPresenter() {
    }

    //获取有效 不喜欢的标签
    public void getTypeList() {
        // Shown before the request. It is closed first thing in onSuccess and in onFail, so both
        // outcomes close it.
        getView().showLoadingDialog("请稍等");
        HttpApi.getTypeList(this, 1, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                // Closed before onResult runs, so the dialog is gone before the tag list or the
                // error toast appears.
                getView().dismissLoadingDialog();
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                                    @Override
                                    public void onSuccess() {
                                        // The raw List goes straight to showNotLike without
                                        // checking its elements.
                                        getView().showNotLike((List) entity.getData());
                                    }

                                    @Override
                                    public void onError() {
                                        ToastUtil.show(getView(), entity.getMsg());
                                    }
                                }
                );
            }

            // On a transport failure the view only gets a toast; showNotLike is not called.
            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().dismissLoadingDialog();
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        });
    }

    //查询广告订单
    public void checkAdOrder(String orderId) {
        // orderId is forwarded unchanged, and the dialog follows the same show-then-dismiss
        // pattern as getTypeList.
        getView().showLoadingDialog("请稍后!");
        HttpApi.checkAdOrder(this, 1, orderId, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                getView().dismissLoadingDialog();
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                                    @Override
                                    public void onSuccess() {
                                        // Needs the payload to have been parsed as an
                                        // AdOrderModel; any other type throws ClassCastException
                                        // here.
                                        getView().resultVideoOrder((AdOrderModel) entity.getData());
                                    }

                                    @Override
                                    public void onError() {
                                        ToastUtil.show(getView(), entity.getMsg());
                                    }
                                }
                );
            }

            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().dismissLoadingDialog();
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        });
    }

    //开始答题
    public void getAnswerTopic(long id, long startTime, String postToken) {
        // No loading dialog is shown, so this request runs without blocking the screen. id,
        // startTime and postToken are forwarded as given.
        HttpApi.getAnswerTopic(this, 1, id, startTime, postToken, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                                    @Override
                                    public void onSuccess() {
                                        // The payload must be an Integer for this cast to succeed.
                                        getView().resultGetAns((Integer) entity.getData());
                                    }

                                    @Override
                                    public void onError() {
                                        // Both failure branches only toast, and resultGetAns is
                                        // never called with a failure value.
                                        ToastUtil.show(getView(), entity.getMsg());
                                    }
                                }
                );
            }

            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        });
    }

    //提交答题
    public void toTopicAns(long id, int answer, long startTime) {
        // Submits answer for topic id together with startTime, while a loading dialog is shown.
        getView().showLoadingDialog("请稍等");
        HttpApi.toAnswerTopic(this, 1, id, answer, startTime, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                getView().dismissLoadingDialog();
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                                    @Override
                                    public void onSuccess() {
                                        // A TopicAnsModel result means the answer was accepted.
                                        // Failures reach the same method as null.
                                        getView().resultAns((TopicAnsModel) entity.getData());
                                    }

                                    @Override
                                    public void onError() {
                                        // Null tells the view the submission failed, and the toast
                                        // carries the server's message.
                                        getView().resultAns(null);
                                        ToastUtil.show(getView(), entity.getMsg());
                                    }
                                }
                );
            }

            // Unlike the other transport-failure handlers here, this one sends null to the view
            // without a toast.
            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().dismissLoadingDialog();
                getView().resultAns(null);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        });
    }

    //获取现有答案
    public void getHave(long id) {
        // Fetches the answers already recorded for topic id, without a loading dialog.
        HttpApi.getHaveTopicNew(this, 1, id, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                                    @Override
                                    public void onSuccess() {
                                        getView().resultHaveAns((TopicHaveAnsModel) entity.getData());
                                    }

                                    @Override
                                    public void onError() {
                                        // Null is the failure signal for resultHaveAns on both the
                                        // server-error path and the transport-failure path.
                                        getView().resultHaveAns(null);
                                        ToastUtil.show(getView(), entity.getMsg());
                                    }
                                }
                );
            }

            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().resultHaveAns(null);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        });
    }

    //获取题目
    public void getTopic(int type, int level, int[] notTypes) {
        // type, level and notTypes go to the server unchanged. The view gets a TopicPageModel, or null
        // on any failure.
        HttpApi.getTopicNew(this, 1, type, level, notTypes, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                                    @Override
                                    public void onSuccess() {
                                        // The payload is cast to TopicPageModel for the view.
                                        getView().resultPage((TopicPageModel) entity.getData());
                                    }

                                    @Override
                                    public void onError() {
                                        getView().resultPage(null);
                                        ToastUtil.show(getView(), entity.getMsg());
                                    }
                                }
                );
            }

            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                // Matches onError, so the view gets null for both kinds of failure.
                getView().resultPage(null);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        });
    }

    //评论项目
    public void toComment(CommentSendModel model) {
        // Posts the comment described by model. On success the same model object is returned to
        // the view with its id filled in.
        getView().showLoadingDialog("请稍等");
        // type, topic id, rId and text are read from model once, when the request is built.
        HttpApi.toCommentTopic(this, 1, model.getType(), model.getTopicId(), model.getrId(), model.getContext(), new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                getView().dismissLoadingDialog();
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                                    @Override
                                    public void onSuccess() {
                                        // Needs the payload to be a Long. The server-assigned id
                                        // is written onto the caller's model before it is handed
                                        // back.
                                        model.setId((Long) entity.getData());
                                        getView().resultPing(model);
                                    }

                                    @Override
                                    public void onError() {
                                        // Null tells the view the comment was not posted.
                                        getView().resultPing(null);
                                        ToastUtil.show(getView(), entity.getMsg());
                                    }
                                }
                );
            }

            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                getView().dismissLoadingDialog();
                getView().resultPing(null);
                ToastUtil.show(getView(), responseThrowable.message);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        });
    }

    //获取词条的评论
    public void getComments(long id, long lastId) {
        // Loads comments for topic id. lastId is forwarded unchanged for the server to use when
        // paging.
        HttpApi.getTopicComments(this, 1, id, lastId, new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                ResponseEntity entity = (ResponseEntity) object;
                entity.onResult(new HttpEventHandle(getView()) {
                                    @Override
                                    public void onSuccess() {
                                        // true marks a successful load; the list is passed as a
                                        // raw List.
                                        getView().resultComments((List) entity.getData(), true);
                                    }

                                    @Override
                                    public void onError() {
                                        // Comment-list failures never show a toast; the view only
                                        // gets null with false.
                                        getView().resultComments(null, false);
                                    }
                                }
                );
            }

            @Override
            public void onFail(int requestCode, HttpExceptionHandler.ResponseThrowable responseThrowable) {
                // A transport failure gives the same null/false result as a server-side error.
                getView().resultComments(null, false);
            }

            @Override
            public void onComplete(int requestCode) {

            }
        });
    }


}
