/*
 * Creates or edits one reward step: a title, optional text and, in model 1, a text, image or video
 * sample chosen with three check views. initView reads pos, type, model and a JSON RewardStepModel
 * from the starting intent and fills the form. onClick validates a submit and uploads any image or
 * video through the presenter. Only in the upload's success callback does it pass the step to
 * resultSuccess, which returns the step as JSON with the unchanged pos, type and model so the
 * caller can tell which entry was edited.
 */
package com.taltatia.cicloud.ui.reward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.custom.other.SoftHideKeyBoardUtil;
import com.taltatia.cicloud.common.custom.view.bar.PageBarView;
import com.taltatia.cicloud.common.custom.view.image.ImageRecyclerView;
import com.taltatia.cicloud.common.custom.view.image.VideoChooseView;
import com.taltatia.cicloud.common.custom.view.text.CheckTextView;
import com.taltatia.cicloud.common.custom.view.text.ExEditText;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;
import com.taltatia.cicloud.common.mvp.BaseActivity;
import com.taltatia.cicloud.common.utils.StringUtils;
import com.taltatia.cicloud.ui.reward.listener.RewardStepUploadListener;
import com.taltatia.cicloud.ui.reward.presenter.RewardAddStepPresenter;
import com.taltatia.cicloud.variety.model.reward.RewardStepModel;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.List;

public class RewardAddStepActivity extends BaseActivity<RewardAddStepPresenter> implements View.OnClickListener {
    @BindView(R.id.iv_bar)
    PageBarView ivBar;
    @BindView(R.id.iv_check_layout)
    LinearLayout ivCheckLayout;
    @BindView(R.id.iv_check_text)
    CheckTextView ivCheckText;
    @BindView(R.id.iv_check_img)
    CheckTextView ivCheckImg;
    @BindView(R.id.iv_input)
    ExEditText ivInput;
    @BindView(R.id.iv_choose)
    ImageRecyclerView ivChoose;
    @BindView(R.id.iv_title)
    EditText ivTitle;
    @BindView(R.id.iv_submit)
    TextView ivSubmit;
    @BindView(R.id.iv_check_video)
    CheckTextView ivCheckVideo;
    @BindView(R.id.iv_choose_video)
    VideoChooseView ivChooseVideo;
    /**
     * Mode from the intent. In model 1 the sample type can be chosen and the chosen image or video
     * is required; any other value keeps a single optional image.
     */
    private int model;
    /**
     * Along with type, only read in initView and echoed back in resultSuccess so the caller can
     * place the step.
     */
    private int position;
    /**
     * Step being edited, parsed from the intent; null when the intent has no data, which means a
     * new step.
     */
    private RewardStepModel data;
    /**
     * Selected sample kind: 0 text, 1 image, 2 video, matching the check views in onClick; also
     * saved as the step's type.
     */
    private int checkPos;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivCheckText) {
            checkPos = 0;
            changeCheck();
        } else if (v == ivCheckImg) {
            checkPos = 1;
            changeCheck();
        } else if (v == ivCheckVideo) {
            checkPos = 2;
            changeCheck();
        } else if (v == ivSubmit) {

            String title = StringUtils.trim(ivTitle.getText().toString());
            // A trimmed title shorter than 5 characters is refused and focus moves to the field,
            // before any upload starts.
            if (TextUtils.isEmpty(title) || title.length() < 5) {
                ivTitle.setError("请填写(5-50字)说明");
                ivTitle.requestFocus();
                return;
            }

            String inputText = StringUtils.trim(ivInput.getText().toString());
            List<ImageRecyclerView.ImageData> images = ivChoose.getFiles();
            VideoChooseView.VideoModel videoModel = ivChooseVideo.getVideoModel();
            RewardStepModel rewardStepModel = new RewardStepModel();
            rewardStepModel.setTitle(title);
            // The type comes from the current check selection, not from the edited data.
            rewardStepModel.setType(checkPos);
            rewardStepModel.setInputText(inputText);

            if (model == 1) {
                // 验证类型
                if (checkPos == 1) {
                    // 选择图片
                    if (images == null || images.size() == 0) {
                        ToastUtil.show(this, "请选择示例图片");
                        return;
                    }
                    // Only the first chosen image is used. Its width, height and size are copied
                    // before the upload, and src is set only once saveImage reports success.
                    ImageRecyclerView.ImageData imageData = images.get(0);
                    rewardStepModel.setWidth(imageData.getWidth());
                    rewardStepModel.setHeight(imageData.getHeight());
                    rewardStepModel.setSize(imageData.getSize());
                    presenter.saveImage(images.get(0), new RewardStepUploadListener() {
                        @Override
                        public void onSuccess(String image, String videoPath) {
                            rewardStepModel.setSrc(image);
                            resultSuccess(rewardStepModel);
                        }
                    });

                } else if (checkPos == 2) {
                    if (videoModel == null) {
                        ToastUtil.show(this, "请选择示例视频");
                        return;
                    }
                    // The video's dimensions, size and duration are stored now. The saveVideo
                    // callback supplies src, which initView later uses as the video's thumbPath,
                    // and videoPath.
                    rewardStepModel.setWidth(videoModel.getWidth());
                    rewardStepModel.setHeight(videoModel.getHeight());
                    rewardStepModel.setSize(videoModel.getSize());
                    rewardStepModel.setDuration(videoModel.getDuration());
                    presenter.saveVideo(videoModel, new RewardStepUploadListener() {
                        @Override
                        public void onSuccess(String image, String videoPath) {
                            rewardStepModel.setSrc(image);
                            rewardStepModel.setVideoPath(videoPath);
                            resultSuccess(rewardStepModel);
                        }
                    });

                } else {
                    // A text sample needs no upload, so the step is returned at once.
                    resultSuccess(rewardStepModel);
                }

            } else {
                // Outside model 1 the image is optional; with none chosen the step is returned
                // without src or sizes.
                if (images != null && images.size() > 0) {
                    ImageRecyclerView.ImageData imageData = images.get(0);
                    rewardStepModel.setWidth(imageData.getWidth());
                    rewardStepModel.setHeight(imageData.getHeight());
                    rewardStepModel.setSize(imageData.getSize());
                    presenter.saveImage(images.get(0), new RewardStepUploadListener() {
                        @Override
                        public void onSuccess(String image, String videoPath) {
                            rewardStepModel.setSrc(image);
                            resultSuccess(rewardStepModel);
                        }
                    });
                } else {
                    resultSuccess(rewardStepModel);
                }
            }

        }
    }

    /**
     * Serializes the step with Gson under data and closes the screen with RESULT_OK; pos, type and
     * model go back exactly as received.
     */
    public void resultSuccess(RewardStepModel rewardStepModel) {
        Gson gson = new Gson();
        Intent intent = new Intent();
        intent.putExtra("pos", position);
        intent.putExtra("type", type);
        intent.putExtra("model", model);
        intent.putExtra("data", gson.toJson(rewardStepModel));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setEventListener() {
        // Sends taps on submit and the three check views to onClick through ClickTool.
        ClickTool.setViewClicks(this, new View[]{ivSubmit, ivCheckText, ivCheckImg, ivCheckVideo});
    }

    @Override
    public void initView(Intent intent, Bundle savedInstanceState) {
        // Without an intent the form stays empty and the fields keep their defaults of 0.
        if (intent == null) {
            return;
        }

        // Missing extras default to 0, so model 0 opens the optional-image form and pos 0 is
        // returned.
        type = intent.getIntExtra("type", 0);
        model = intent.getIntExtra("model", 0);
        position = intent.getIntExtra("pos", 0);
        String json = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            data = gson.fromJson(json, RewardStepModel.class);
        }

        if (model == 1) {
            ivBar.setIvTitle("验证");
            ivInput.setVisibility(View.GONE);
            ivCheckLayout.setVisibility(View.VISIBLE);
            if (data != null) {
                // The edited step's type restores the selection before changeCheck shows the
                // matching chooser.
                checkPos = data.type;
            }
            changeCheck();
            ivChoose.setImgText("示例图");
        } else {
            ivInput.setVisibility(View.VISIBLE);
            ivChoose.setImgText("示例图(选填)");
            ivChoose.setVisibility(View.VISIBLE);
        }

        if (data != null) {
            ivTitle.setText(data.getTitle());
            ivInput.setText(data.getInputText());
            // Existing samples are put back into the choosers: a type 1 step with a src shows it
            // as one image URL, and type 2 rebuilds a VideoModel from src, videoPath, sizes and
            // duration.
            if (model == 1) {
                // 验证类型
                if (data.getType() == 1) {
                    if (!TextUtils.isEmpty(data.getSrc())) {
                        List<String> temp = new ArrayList<>();
                        temp.add(data.getSrc());
                        ivChoose.setUrlData(temp);
                    }
                } else if (data.getType() == 2) {
                    VideoChooseView.VideoModel videoModel = new VideoChooseView.VideoModel();
                    videoModel.setThumbPath(data.getSrc());
                    videoModel.setPath(data.getVideoPath());
                    videoModel.setWidth(data.getWidth());
                    videoModel.setHeight(data.getHeight());
                    videoModel.setType(1);
                    videoModel.setSize(data.getSize());
                    videoModel.setDuration(data.getDuration());
                    ivChooseVideo.setVideoModel(videoModel);
                }
            } else {
                ivInput.setText(data.getInputText());
                if (!TextUtils.isEmpty(data.getSrc())) {
                    List<String> temp = new ArrayList<>();
                    temp.add(data.getSrc());
                    ivChoose.setUrlData(temp);
                }
            }
        }

    }

    /**
     * Selects exactly one check view and shows the chooser it needs: 0 hides both choosers, 1
     * shows the image chooser, and any other value shows the video chooser.
     */
    private void changeCheck() {
        ivCheckText.setSelected(checkPos == 0);
        ivCheckImg.setSelected(checkPos == 1);
        ivCheckVideo.setSelected(checkPos == 2);
        if (checkPos == 0) {
            ivChoose.setVisibility(View.GONE);
            ivChooseVideo.setVisibility(View.GONE);
        } else if (checkPos == 1) {
            ivChoose.setVisibility(View.VISIBLE);
            ivChooseVideo.setVisibility(View.GONE);
        } else {
            ivChoose.setVisibility(View.GONE);
            ivChooseVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RewardAddStepPresenter newPresenter() {
        return new RewardAddStepPresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_reward_add_step;
    }
}
