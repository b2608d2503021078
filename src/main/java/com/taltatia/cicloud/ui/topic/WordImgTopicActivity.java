/*
 * Runs one quiz-question screen in one of two modes: a fresh question requested with
 * presenter.getTopic, or, when a positive tid extra is passed, a read-only review loaded with
 * presenter.getHave. The presenter answers through the public result* methods. resultPage and
 * resultHaveAns both hand the shared rendering of question, options and first comment page to
 * initCommon. The player's choice lives in chPos and danPos and is packed into a bit mask on
 * submit, and initRightText decodes that same layout. Coin and vigor live in pageModel, ads go
 * through adManger, and a looping background track follows the ivYin switch across onResume,
 * onPause and destory.
 */
package com.taltatia.cicloud.ui.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.app.AppUser;
import com.taltatia.cicloud.common.cache.AppCache;
import com.taltatia.cicloud.common.communication.AdListener;
import com.taltatia.cicloud.common.communication.AdManger;
import com.taltatia.cicloud.common.communication.CsjManger;
import com.taltatia.cicloud.common.communication.WechatManger;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.adapter.MyLayoutManager;
import com.taltatia.cicloud.common.custom.baseadapter.base.BaseFooter;
import com.taltatia.cicloud.common.custom.baseadapter.intefraces.OnLoadListener;
import com.taltatia.cicloud.common.custom.im.dialog.FaceInputDialog;
import com.taltatia.cicloud.common.custom.im.util.SpanTagUtils;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.preview.PictureOptions;
import com.taltatia.cicloud.common.custom.preview.PreviewImages;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.custom.view.loading.LoadingLayout;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.ArithmeticUtils;
import com.taltatia.cicloud.common.utils.BitmapUtil;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.common.utils.NumberUtil;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.ui.topic.adapter.WordImgTopicAdapter;
import com.taltatia.cicloud.ui.topic.model.CommentSendModel;
import com.taltatia.cicloud.ui.topic.model.TopicHaveModel;
import com.taltatia.cicloud.ui.topic.presenter.WordImgTopicPresenter;
import com.taltatia.cicloud.variety.dialog.NormalDialog;
import com.taltatia.cicloud.variety.dialog.TaskDialog;
import com.taltatia.cicloud.variety.dialog.TopicResultDialog;
import com.taltatia.cicloud.variety.dialog.TopicShareDialog;
import com.taltatia.cicloud.variety.model.other.AdOrderModel;
import com.taltatia.cicloud.variety.model.topic.TopicAnsModel;
import com.taltatia.cicloud.variety.model.topic.TopicCommentsModel;
import com.taltatia.cicloud.variety.model.topic.TopicHaveAnsModel;
import com.taltatia.cicloud.variety.model.topic.TopicObjModel;
import com.taltatia.cicloud.variety.model.topic.TopicOption;
import com.taltatia.cicloud.variety.model.topic.TopicPageModel;
import com.taltatia.cicloud.variety.model.user.UserInfo;
import com.taltatia.cicloud.variety.router.RouterAppWeb;
import com.taltatia.cicloud.variety.tool.ClickTool;
import com.taltatia.cicloud.variety.view.answer.TextImgAnswerView;
import com.taltatia.inter.face.WordInterface;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter comes from newPresenter and is reached as presenter or getPresenter(). Every
 * network request starts there, and each result comes back through one of the public result*
 * methods below.
 */
public class WordImgTopicActivity extends BaseActivity<WordImgTopicPresenter> implements View.OnClickListener {
    @BindView(R.id.iv_bar)
    PageBarView ivBar;
    @BindView(R.id.iv_Loading)
    LoadingLayout ivLoading;
    @BindView(R.id.iv_nickname)
    TextView ivNickname;
    @BindView(R.id.iv_title)
    TextView ivTitle;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.iv_answer)
    LinearLayout ivAnswer;
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.iv_right)
    TextView ivRight;
    @BindView(R.id.iv_people)
    TextView ivPeople;
    @BindView(R.id.iv_ratio)
    TextView ivRatio;
    @BindView(R.id.iv_parse)
    TextView ivParse;
    @BindView(R.id.iv_parse_fa)
    LinearLayout ivParseFa;
    @BindView(R.id.iv_recycler)
    public RecyclerView ivRecycler;
    @BindView(R.id.iv_ping)
    public RounTextView     ivPing;
    @BindView(R.id.iv_da)
    RounTextView ivDa;
    @BindView(R.id.iv_show_video)
    LinearLayout ivShowVideo;
    @BindView(R.id.iv_coin)
    TextView     ivCoin;
    @BindView(R.id.iv_vigor)
    TextView     ivVigor;
    @BindView(R.id.iv_yin)
    Switch       ivYin;
    @BindView(R.id.iv_tiao)
    RounTextView ivTiao;
    @BindView(R.id.iv_mei)
    public TextView ivMei;
    @BindView(R.id.iv_no)
    FrameLayout ivNo;
    @BindView(R.id.iv_top)
    LinearLayout     ivTop;
    @BindView(R.id.iv_scroll)
    NestedScrollView ivScroll;
    @BindView(R.id.iv_hou)
    LinearLayout ivHou;
    @BindView(R.id.iv_user)
    FrameLayout  ivUser;
    public boolean ivBannerClose;
    private static boolean         isDex;
    public  TaskDialog             taskDialog;
    public  CsjManger              csjManger;
    public  AdManger               adManger;
    /**
     * Set only by resultPage, so it stays null in review mode, where ansModel is used instead. It
     * holds the coin, the current vigor and its limit altVigor that setCoinVigorText shows.
     */
    public  TopicPageModel         pageModel;
    /**
     * Recreated for every question in resultPage. Its answer flag turns ivDa from submit into
     * next-question and makes option taps do nothing.
     */
    public  TopicHaveModel         haveModel;
    /**
     * Set only in review mode by resultHaveAns. setOptions reads its solution bits and result
     * there, and pingLun lets the user comment when it is set.
     */
    public  TopicHaveAnsModel      ansModel;
    public  WordImgTopicAdapter    adapter;
    public  FaceInputDialog        dialog;
    /**
     * One selection flag per option of the current question. The list index is both the option's
     * position in ivAnswer and its bit in the answer mask. setOptions rebuilds it, and in review
     * mode it stays empty.
     */
    public List<Boolean> chPos = new ArrayList<>();
    /**
     * Index of the chosen option for single-choice questions, or -1 when nothing has been chosen
     * yet. resultPage resets it for each new question.
     */
    public int danPos = -1;
    /**
     * Order number reported by the reward video's exposure callback. It is checked when the video
     * closes.
     */
    public String                  videoOrderNo;
    /**
     * Indexes of excluded categories. They are loaded from AppCache only when type is 0 and
     * replaced when the user confirms showNotLike.
     */
    public  int[]                  notTypes;
    private int                    type     = 1;
    private int                    level;
    /**
     * A value above 0 puts the screen in review mode. initView, the reload listener and setOptions
     * all branch on it.
     */
    public  long                   tid;
    /**
     * Comment paging cursor. 0 asks for the first page; any other value is the id of the last
     * comment received, so the next request continues after it.
     */
    private long                   comId;
    public  CommentSendModel       sendModel;
    public  TopicResultDialog      resultDialog;
    public  TopicObjModel          topicObjModel;
    /**
     * Time of the last accepted tap on ivTiao. It starts at 0, so the first tap always passes the
     * ten-second check.
     */
    public long       tanTime;
    /**
     * Static, so the count of result-dialog dismissals carries over between instances of this
     * screen within the process.
     */
    private static int        topicShowNum  = 0;
    private static int        topicBannerNum = 0;
    MediaPlayer mediaPlayer;
    @Override
    public void onClick(View v) {
        // ivDa is both the submit button and the next-question button, depending on haveModel's
        // answer flag. It is disabled before each request so a second tap cannot send a duplicate.
        // resultPage and resultAns enable it again, including on failure.
        if (v == ivDa) {
            if (haveModel != null && haveModel.isAnswer()) {
                ivDa.setEnabled(false);
                presenter.getTopic(type, level, notTypes);
            } else {
                // selected options packed as a bit mask, option i -> bit i
                int answerMask = 0;
                // Example: with A and C chosen, chPos is [true, false, true, false], which gives 1
                // | 4 = 5.
                for (int i = 0; i < chPos.size(); i++) {
                    if (chPos.get(i)) {
                        answerMask |= (1 << i);
                    }
                }
                // A zero mask means nothing is chosen, so no request is sent and ivDa stays
                // enabled.
                if (answerMask == 0) {
                    ToastUtil.show(this, "请选择答案");
                    return;
                }
                ivDa.setEnabled(false);
                presenter.toTopicAns(pageModel.getTopic().getId(), answerMask,pageModel.getTime());
            }
        }
        // The confirmation shows how much vigor a video adds, taken from altVigor. The AppCache
        // daily flag stops a second reward video on the same day.
        if (v == ivShowVideo) {
            NormalDialog dialog = new NormalDialog(this);
            dialog.setDialogTitle("提示")
                    .setDialogContent("体力值为0不能获取奖励，每日零点重置\n观看视频体力值加" + pageModel.getAltVigor())
                    .setOkButton("观看", new ClickTool.OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            dialog.dismiss();
                            if (AppCache.getAdTopicVideo()) {
                                ToastUtil.show(WordImgTopicActivity.this, "今日已观看");
                            } else {
                                setVideo();
                            }
                        }
                    }).showWithCancel();
        }
        if (v == ivTiao) {
            // Accepts a tap only if more than 10 000 ms have passed since the last accepted one.
            // tanTime is updated only on acceptance, so rejected taps do not restart the wait.
            if (System.currentTimeMillis() - tanTime > 10 * 1000L) {
                tanTime = System.currentTimeMillis();
            } else {
                ToastUtil.show(this, "请稍等十秒!");
                return;
            }
            // The answer is requested only after the interaction ad loads. A successful load also
            // resets topicShowNum, so the result-dialog ad counter starts over. On failure only a
            // toast and a log entry follow.
            adManger.loadInteraction(new AdListener() {
                @Override
                public void onSuccess() {
                    topicShowNum = 0;
                    presenter.getAnswerTopic(pageModel.getTopic().getId(),pageModel.getTime(),pageModel.getTopic().getPostToken());
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.show(WordImgTopicActivity.this, "广告加载失败!");
                    MyUtil.log("wzpdd", msg);
                }
            }, this);
        }
        if (v == ivUser) {
            RouterAppWeb.toCenter(this,topicObjModel.getUid());
        }
        if (v == ivPing) {
            pingLun();
        }
    }

    /**
     * Comments are allowed in review mode, when ansModel is set, or after the current question has
     * been answered; otherwise a toast asks for an answer first. A new sendModel of type 0 targets
     * the topic itself, with both rId and topicId set to the topic id.
     */
    public void pingLun() {
        if (ansModel == null) {
            if (haveModel == null || !haveModel.isAnswer()) {
                ToastUtil.show(this, "请先提交答案");
                return;
            }
        }
        sendModel = new CommentSendModel();
        sendModel.setType(0);
        sendModel.setrId(topicObjModel.getId());
        sendModel.setTopicId(topicObjModel.getId());
        sendModel.setHint("友善理性，阳光你我");
        showPing();
    }

    /**
     * Opens the input for sendModel: the topic comment of pingLun, or the reply target a tapped
     * comment or reply set.
     */
    public void showPing() {
        // The input dialog is built once and reused. Its send listener reads the sendModel field
        // at send time, so the target set by the most recent pingLun or reply is the one used.
        if (dialog == null) {
            dialog = new FaceInputDialog(this);
            dialog.setListener(new FaceInputDialog.OnSendListener() {
                @Override
                public void onSend(String s) {
                    // Empty or null input is dropped and nothing is sent.
                    if (TextUtils.isEmpty(s)) return;
                    sendModel.setContext(s);
                    getPresenter().toComment(sendModel);
                }
            });
        }
        dialog.setInputHint(sendModel.getHint());
        dialog.show();
    }

    public void resultAns(TopicAnsModel ansModel) {
        // Null means the submit failed. Only ivDa is enabled again, so the same selection can be
        // retried.
        if (ansModel == null) {
            ivDa.setEnabled(true);
            return;
        }
        // Rewards are updated locally. Vigor drops by one but never below 0, and the awarded coin
        // is added, so 120 coin with a 5 award shows 125.
        if (pageModel.getVigor() > 0) {
            pageModel.setVigor(pageModel.getVigor() - 1);
        }
        pageModel.setCoin(pageModel.getCoin() + ansModel.getCoin());
        setCoinVigorText();
        // Once marked answered, option taps are ignored and the next tap on ivDa fetches a new
        // question instead of submitting.
        haveModel.setAnswer(true);
        haveModel.setCoin(ansModel.getCoin());
        // Built once. Its dismiss listener counts dismissals in topicShowNum. When the count
        // reaches a threshold drawn anew each time from NumberUtil.random(20, 50), an interaction
        // ad is loaded and the count returns to 0, so ads appear after an uneven number of
        // answers.
        if (resultDialog == null) {
            resultDialog = new TopicResultDialog(this);
            resultDialog.setTopicDialogListener(new TopicResultDialog.TopicDialogListener() {
                @Override
                public void onDismiss() {
                    if (topicShowNum >= NumberUtil.random(20, 50)) {
                        adManger.loadInteraction(new AdListener(), WordImgTopicActivity.this);
                        topicShowNum = 0;
                    } else {
                        topicShowNum++;
                    }
                }
            });
        }
        // An isRight value of 1 is treated as a correct answer; any other value counts as wrong.
        resultDialog.show(this, ansModel.getIsRight() == 1, ansModel.getCoin());
        initRightText(ansModel.getAns());
        ivDa.setText("下一题");
        ivDa.setEnabled(true);
        ivHou.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an answer mask and the answer section without changing rewards or the answered state.
     */
    public void resultGetAns(int ans) {
        initRightText(ans);
        ivHou.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes an answer mask where bit i is letter i, looking only at the four low bits. For
     * example, 5 (binary 0101) gives "A,C", and 0 leaves the text empty.
     */
    private void initRightText(int right) {
        StringBuffer stringBuffer = new StringBuffer();
        String[] toAs = new String[]{"A", "B", "C", "D"};
        for (int i = 0; i < 4; i++) {
            if ((right & (1 << i)) == (1 << i)) {
                // Adds the comma only between letters, never before the first one.
                if (stringBuffer.length() != 0) stringBuffer.append(",");
                stringBuffer.append(toAs[i]);
            }
        }
        ivRight.setText(stringBuffer);
    }

    /**
     * Shows vigor as current/limit, for example 3/5.
     */
    private void setCoinVigorText() {
        ivCoin.setText("元宝" + pageModel.getCoin());
        ivVigor.setText("体力值" + pageModel.getVigor() + "/" + pageModel.getAltVigor());
    }

    @Override
    public void setEventListener() {
        // The click dispatch in onClick depends on these five views being registered here with
        // this activity.
        ClickTool.setViewClicks(this, ivDa, ivShowVideo, ivTiao,ivUser,ivPing);
        ivBar.setMtClickListener(new ClickTool.OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                // The menu stays closed until either mode has loaded its data.
                if (pageModel == null && ansModel == null) return;
                showBarMenu();
            }
        });
    }

    /**
     * Built only on the first open. Later opens reuse the same items, so the exclude-question
     * entry depends on type as it was then; type is set only in initView.
     */
    private void showBarMenu() {
        if (taskDialog == null) {
            taskDialog = new TaskDialog(this);
            taskDialog.setDialogHint("更多操作");
            taskDialog.addItem(R.drawable.ic_nick_yuan, "分享", new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    taskDialog.setCancel();
                    showShare();
                }
            });
            taskDialog.addItem(R.drawable.ic_money_wechat, "分享微信", new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    UserInfo userInfo = AppUser.getUserInfo();
                    // The share link is the topic's share URL with the current user's invite code
                    // appended as a query parameter.
                    String url = topicObjModel.getShareUrl() + "?invite=" + userInfo.getInvite();
                    Bitmap bitmap = BitmapUtil.getBitmapFromVector(R.drawable.ic_vactor_money_share);
                    WechatManger manger = new WechatManger();
                    manger.sendWeb(0, url, "朋友邀你一起来答题啦", "海量题库等你来答，答对就给奖励", bitmap, manger.trans_share);
                    taskDialog.setCancel();
                }
            });
            taskDialog.addItem(R.drawable.ic_pengyouquan, "分享朋友圈", new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    UserInfo userInfo = AppUser.getUserInfo();
                    String url = topicObjModel.getShareUrl() + "?invite=" + userInfo.getInvite();
                    Bitmap bitmap = BitmapUtil.getBitmapFromVector(R.drawable.ic_vactor_money_share);
                    WechatManger manger = new WechatManger();
                    // Same as the previous item except that the first argument of sendWeb is 1
                    // instead of 0.
                    manger.sendWeb(1, url, "朋友邀你一起来答题啦", "海量题库等你来答，答对就给奖励", bitmap, manger.trans_share);
                    taskDialog.setCancel();
                }
            });
            taskDialog.addItem(R.drawable.ic_jubao, "举报纠错", new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    taskDialog.setCancel();
                    RouterAppWeb.toReport(WordImgTopicActivity.this, "topic",String.valueOf(topicObjModel.getId()));
                }
            });
            if (type == 0) {
                // Offered only when type is 0, the only mode that loads and sends category
                // exclusions. It starts a category fetch; showNotLike shows the category names for
                // picking.
                taskDialog.addItem(R.drawable.ic_not_like, "排除题目", new ClickTool.OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        taskDialog.setCancel();
                        presenter.getTypeList();
                    }
                });
            }
        }
        taskDialog.show();
    }

    /**
     * Multi-check dialog over the category names, pre-checked with the current notTypes indexes.
     * Item taps do nothing. Only the confirm action reads the checked indexes, saves them with
     * AppCache.saveTopicTypes and asks for a new question with them; cancel keeps the old
     * exclusions.
     */
    public void showNotLike(List<String> list) {
        QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this);
        if (notTypes != null) {
            builder.setCheckedItems(notTypes);
        }
        builder.addItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                notTypes = builder.getCheckedItemIndexes();
                AppCache.saveTopicTypes(notTypes);
                ivDa.setEnabled(false);
                presenter.getTopic(type, level, notTypes);
            }
        }).setTitle("排除题目类目").show();
    }

    /**
     * In the fresh-question mode the shown amount is coin plus earn, so 100 and 20 give 120. In
     * review mode, where pageModel is null, it is ansModel's coin.
     */
    private void showShare() {
        TopicShareDialog dialog = new TopicShareDialog(this);
        long coin = 0;
        if (pageModel != null) {
            coin = pageModel.getCoin() + pageModel.getEarn();
        } else {
            coin = ansModel.getCoin();
        }
        dialog.show(coin, topicObjModel);
    }

    /**
     * Review-mode callback. Null switches the loading layout to its failure state, which offers
     * reload. Otherwise the answer section is shown with the stored correct answer decoded by
     * initRightText.
     */
    public void resultHaveAns(TopicHaveAnsModel model) {
        if (model == null) {
            ivLoading.finishFail();
            return;
        }
        this.ansModel = model;
        this.topicObjModel = model.getTopic();
        ivLoading.finishOk();
        ivBar.setIvTitle(model.getName());
        ivHou.setVisibility(View.VISIBLE);
        initCommon();
        initRightText(topicObjModel.getAnswer());
    }

    public void resultPage(TopicPageModel model) {
        // Enabled before the null check so ivDa works again even when the request failed.
        ivDa.setEnabled(true);
        if (model == null) {
            ivLoading.finishFail();
            return;
        }
        ivLoading.finishOk();
        ivBar.setIvTitle(model.getName());
        ivDa.setText("提交答案");
        haveModel = new TopicHaveModel();
        topicObjModel = model.getTopic();
        this.pageModel = model;
        // A page without a topic shows the ivNo empty view and skips all rendering. pageModel and
        // haveModel are still replaced.
        if (topicObjModel == null) {
            ivNo.setVisibility(View.VISIBLE);
            return;
        }
        ivNo.setVisibility(View.GONE);
        haveModel.setId(pageModel.getTopic().getId());
        initCommon();
        setCoinVigorText();
        // Clears the single-choice selection and hides the answer section until the new question
        // is answered.
        danPos = -1;
        ivHou.setVisibility(View.GONE);
    }

    private void initCommon() {
        int poBi = topicObjModel.getPeoples();
        String value = "";
        // Counts above 10000 are divided by 10000 at scale 3 and get a "W" suffix; smaller counts
        // are shown as they are.
        if (poBi > 10000) {
            value = ArithmeticUtils.div(poBi, 10000.0, 3) + "W";
        } else {
            value = String.valueOf(poBi);
        }
        ivPeople.setText(value);
        // The stored percentage is divided by 100 at scale 2, so a value of 4567 shows as 45.67%.
        double bi = ArithmeticUtils.div(topicObjModel.getPercentage(), 100.0, 2);
        ivRatio.setText(bi + "%");
        if (TextUtils.isEmpty(topicObjModel.getParse())) {
            ivParseFa.setVisibility(View.GONE);
        } else {
            ivParseFa.setVisibility(View.VISIBLE);
            ivParse.setText("答案解析" + topicObjModel.getParse());
        }
        ImageLoader.getInstance().loadImage(this, GlideOptions.Builder.newInstance().setUrl(AppConfig.getImagePath(topicObjModel.getAvatar())).setImageView(ivAvatar).builder());
        ivNickname.setText(topicObjModel.getNickname());
        setTitle(topicObjModel);
        if (TextUtils.isEmpty(topicObjModel.getImg())) {
            ivImg.setVisibility(View.GONE);
        } else {
            ivImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(this, GlideOptions.Builder.newInstance().setUrl(AppConfig.getImagePath(topicObjModel.getImg())).setImageView(ivImg).builder());
            ivImg.setOnClickListener(new ClickTool.OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    PreviewImages.newInstance().showImage(WordImgTopicActivity.this, PictureOptions.newInstance().setImages(AppConfig.getImagePath(topicObjModel.getImg())));
                }
            });
        }
        setOptions(topicObjModel);
        // Clearing the adapter and setting comId to 0 before getComments makes resultComments
        // treat the next response as a first page and refresh the list rather than append.
        adapter.onRefresh(null);
        comId = 0;
        getComments();
    }


    /**
     * Creates one answer view per option. Each view is tagged with its index, and the click
     * handler uses that tag to find its flag in chPos and its child in ivAnswer. Letters come from
     * a four-entry table.
     */
    private void setOptions(TopicObjModel topicObjModel) {
        chPos.clear();
        ivAnswer.removeAllViews();
        List<TopicOption> optionList = topicObjModel.getOptions();
        String[] toA = {"A", "B", "C", "D"};
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.topic_anim);
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.topic_anim1);
        for (int i = 0; i < optionList.size(); i++) {
            TopicOption option = optionList.get(i);
            TextImgAnswerView optionView = new TextImgAnswerView(this);
            optionView.setPos(toA[i]);
            optionView.setText(option.getValue());
            optionView.setTag(i);
            // Even and odd rows get different entry animations.
            if (i % 2 == 0) {
                optionView.startAnimation(anim);
            } else {
                optionView.startAnimation(anim1);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = SizeUtil.dp2px(10);
            ivAnswer.addView(optionView, layoutParams);
            // Review mode marks each option whose bit is set in the solution with level 1 when the
            // result was 1 and level 2 otherwise. No click listeners are added and chPos stays
            // empty.
            if (tid > 0) {
                if (((1 << i) & ansModel.getSolution()) == (1 << i)) {
                    optionView.setPosLevel(ansModel.getResult() == 1 ? 1 : 2);
                }
            } else {
                chPos.add(false);
                optionView.setOnClickListener(new ClickTool.OnMultiTimeClickListener(300) {
                    @Override
                    public void onMultiClick(View v) {
                        // Taps are ignored once the current question is answered.
                        if (haveModel == null || haveModel.isAnswer()) return;
                        int pos = (int) v.getTag();
                        boolean ch = !chPos.get(pos);
                        // An answerType of 1 means multiple choice, where each tap just toggles
                        // its own option.
                        if (pageModel.getTopic().getAnswerType() == 1) {
                            chPos.set(pos, ch);
                            v.setSelected(ch);
                        } else {
                            // single choice: clear the previously selected option
                            if (danPos >= 0) {
                                chPos.set(danPos, false);
                                ivAnswer.getChildAt(danPos).setSelected(false);
                            }
                            // Tapping the selected option again clears it. For example, with
                            // danPos 2, ch is false, flag 2 is cleared twice and danPos stays 2
                            // with nothing selected.
                            chPos.set(pos, ch);
                            ivAnswer.getChildAt(pos).setSelected(ch);
                            danPos = pos;
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the title as two rounded tag spans, question kind and difficulty, followed by the
     * title text. A level of 2 or 3 picks its own label; any other level falls back to the first
     * one.
     */
    private void setTitle(TopicObjModel topicObjModel) {
        String leixingText = "多选题";
        if (topicObjModel.getAnswerType() == 1) {
            leixingText = "多选题";
        } else {
            leixingText = "单选题";
        }
        String levelText = "简单";
        if (topicObjModel.getLevel() == 2) {
            levelText = "一般";
        } else if (topicObjModel.getLevel() == 3) {
            levelText = "困难";
        } else {
            levelText = "简单";
        }

        SpanTagUtils spanTagUtils = new SpanTagUtils();
        RounTextView leiRoun = new RounTextView(this);
        leiRoun.setText(leixingText);
        leiRoun.setTextColor(0xFF0153A6);
        leiRoun.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        leiRoun.setBkColor(0xEEC2E2F4);
        leiRoun.setRound(SizeUtil.dp2px(20));
        int pa = SizeUtil.dp2px(1);
        leiRoun.setPadding(pa * 5, pa * 2, pa * 5, pa * 2);
        SpannableStringBuilder builder = new SpannableStringBuilder(leixingText + " ");
        spanTagUtils.setTagStringReturnText(builder, leiRoun, 3);

        RounTextView levelRoun = new RounTextView(this);
        levelRoun.setText(levelText);
        levelRoun.setTextColor(0xFF795405);
        levelRoun.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        levelRoun.setBkColor(0xEEFFFD0E);
        levelRoun.setRound(SizeUtil.dp2px(20));
        levelRoun.setPadding(pa * 5, pa * 2, pa * 5, pa * 2);
        SpannableStringBuilder levelBuilder = new SpannableStringBuilder(levelText + "  " + topicObjModel.getTitle());
        spanTagUtils.setTagStringReturnText(levelBuilder, levelRoun, 3);

        // The result is the kind tag and a space, then the level tag, two spaces and the title.
        builder.append(levelBuilder);
        ivTitle.setText(builder);
    }


    /**
     * Marks today's reward video as used and replaces vigor with the order's num2 instead of
     * adding to it.
     */
    public void resultVideoOrder(AdOrderModel orderModel) {
        AppCache.setAdTopicVideo();
        pageModel.setVigor((int) orderModel.getNum2());
        setCoinVigorText();
        successDialog("体力值增加");
    }

    /**
     * onExposure stores the order number and onClose checks it. If the video closes before any
     * exposure was reported, no check is sent.
     */
    private void setVideo() {
        adManger.loadRewardVideo(new AdListener() {
            @Override
            public void onClose() {
                super.onClose();
                if (TextUtils.isEmpty(videoOrderNo)) return;
                presenter.checkAdOrder(videoOrderNo);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                MyUtil.log("wzpdd", "失败:" + msg);
                ToastUtil.show(WordImgTopicActivity.this, "视频加载失败，请稍后重试!");
            }

            @Override
            public void onExposure(String orderNo) {
                super.onExposure(orderNo);
                videoOrderNo = orderNo;
            }
        }, "topic", this);
    }

    @Override
    public void initView(Intent intent, Bundle bundle) {
        // Missing extras fall back to type 1, level 0 and tid 0, the fresh-question mode.
        if (intent != null) {
            type = intent.getIntExtra("type", 1);
            level = intent.getIntExtra("level", 0);
            tid = intent.getLongExtra("tid", 0);
        }
        if (type == 0) {
            notTypes = AppCache.getTopicTypes();
        }
        ivRecycler.setLayoutManager(new MyLayoutManager(this));
        adapter = new WordImgTopicAdapter(this);
        adapter.setLoadFailListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (presenter == null) return;
                adapter.autoLoading();
            }
        });
        adapter.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(BaseFooter footer) {
                getComments();
            }
        });
        ivScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Passes each scroll step's vertical change to the adapter.
            if(presenter == null) return;
                adapter.scrollMove =scrollY - oldScrollY;
            }
        });
        ivRecycler.setAdapter(adapter);
        try {
            // Loads a WordInterface implementation by class name and calls init(this). Any
            // exception, including a class not found, is printed and the screen carries on without
            // it.
            WordInterface inter = (WordInterface) Class.forName("com.taltatia.dexjava.WordFxDex").newInstance();
            inter.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        csjManger = new CsjManger();
        adManger = new AdManger();
        // Reload repeats the request for the current mode: getHave in review mode, getTopic
        // otherwise.
        ivLoading.addReLoadingListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (presenter == null) return;
                ivLoading.onLoading();
                if (tid > 0) {
                    presenter.getHave(tid);
                } else {
                    presenter.getTopic(type, level, notTypes);
                }
            }
        });
        // Review mode hides the top bar area and ivDa, since there is nothing to submit.
        if (tid > 0) {
            presenter.getHave(tid);
            ivTop.setVisibility(View.GONE);
            ivDa.setVisibility(View.GONE);
        } else {
            presenter.getTopic(type, level, notTypes);
        }
    }

    public void resultComments(List<TopicCommentsModel> list, boolean updata) {
        // Stops the footer's loading state first. When updata is false, that and showing the list
        // are all that happens.
        adapter.finishLoad(false);
        ivRecycler.setVisibility(View.VISIBLE);
        if (!updata) return;
        // Pages hold 20 items, so a full page means more may follow; a shorter one ends paging.
        if (list != null && list.size() >= 20) {
            adapter.finishLoad(true);
        } else {
            adapter.finishLoadMoreWithNoMoreData();
        }
        // A cursor of 0 means this response is the first page, so the list is replaced rather than
        // appended to.
        if (comId == 0) {
            adapter.onRefresh(list);
        } else {
            adapter.onLoad(list);
        }
        if (list != null && list.size() > 0) {
            // Moves the cursor to the id of the last comment just received.
            comId = list.get(list.size() - 1).getId();
        }
        // The cursor stays 0 only when the first page came back empty, which shows the ivMei empty
        // notice.
        if (comId == 0) {
            ivMei.setVisibility(View.VISIBLE);
        } else {
            ivMei.setVisibility(View.GONE);
        }
    }

    public void resultPing(CommentSendModel commentSendModel) {
        // null: the send failed (the presenter has shown why).
        if (commentSendModel == null) return;
        // A comment was just added, so the list is no longer empty and the empty notice is hidden.
        adapter.resultPing(commentSendModel);
        ivRecycler.setVisibility(View.VISIBLE);
        ivMei.setVisibility(View.GONE);
    }

    public void getComments() {
       // Requests the page after comId, or the first page when comId is 0. topicObjModel must
       // already be set.
       presenter.getComments(topicObjModel.getId(),comId);
    }

    @Override
    public WordImgTopicPresenter newPresenter() {
        return new WordImgTopicPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player and the switch listener are created on the first resume only. Later resumes
        // reuse them.
        if(mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.fengdixiaojing);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(1f, 1f);
            ivYin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    }
                }
            });
        }
        // Brings playback in line with the switch on every resume, including after onPause stopped
        // it.
        if(ivYin.isChecked()){
            mediaPlayer.start();
        }else{
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only if playing, so the player keeps its position for the next resume.
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }

    @Override
    public void destory() {
        // Closes both ad managers. The player is stopped, released and set to null so it is not
        // used after release.
        super.destory();
        if(adManger != null){
            adManger.dismiss();
        }
        if(csjManger != null){
            csjManger.dismiss();
        }
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_word_img_topic;
    }
}
