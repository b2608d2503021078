/*
 * Shows one picked video as a thumbnail, with an add button, a delete button, a title and a tip
 * line. Construction inflates the layout, applies styled attributes and starts with the preview
 * hidden. Tapping add opens the video chooser limited by maxTime, and its result becomes the
 * shared videoModel field before initImg swaps the add icon for the loaded thumbnail. Delete
 * resets that field and the preview, so getVideoModel reports whatever the last add, delete or
 * setVideoModel call left.
 */
package com.taltatia.cicloud.common.custom.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.media.BaseChooseOptions;
import com.taltatia.cicloud.common.custom.media.ImageChoose;
import com.taltatia.cicloud.common.custom.media.MedialModel;
import com.taltatia.cicloud.common.custom.media.PictureChooseOptions;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.List;

public class VideoChooseView extends FrameLayout {
    private FrameLayout ivAddBtn;
    private TextView ivTitle;
    private ImageView ivDelete;
    private ImageView ivImg;
    private ImageView ivAdd;
    private TextView ivTip;
    /**
     * Null until a video is chosen or set through setVideoModel; the delete button sets it back to
     * null.
     */
    private VideoModel videoModel;
    /**
     * Passed to the chooser's setMaxVideoTime; stays 20 unless the vc_time attribute overrides it.
     */
    private int maxTime = 20;

    public VideoChooseView(Context context) {
        super(context);
        init(context, null);
    }

    public VideoChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VideoChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public VideoChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Shared by every constructor. With no attribute set, the title keeps its layout text, maxTime
     * stays 20 and the tip is left as inflated.
     */
    private void init(Context context, AttributeSet attributeSet) {
       LayoutInflater.from(context).inflate(R.layout.layout_video_choose,this);
       ivTitle = findViewById(R.id.ch_title);
       ivDelete = findViewById(R.id.ch_delete);
       ivImg = findViewById(R.id.ch_img);
       ivAdd = findViewById(R.id.ch_add);
       ivAddBtn = findViewById(R.id.ch_add_btn);
       ivTip = findViewById(R.id.ch_tips);

       if (attributeSet != null){
           TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.VideoChooseView);

           String text = typedArray.getString(R.styleable.VideoChooseView_vc_text);
           // An empty or missing vc_text keeps the title from the layout.
           if (!TextUtils.isEmpty(text)){
               ivTitle.setText(text);
           }

           // Falls back to the page_back color when vc_title_back is absent.
           int back = typedArray.getColor(R.styleable.VideoChooseView_vc_title_back, getContext().getColor(R.color.page_back));
           ivTitle.setBackgroundColor(back);

           maxTime = typedArray.getInteger(R.styleable.VideoChooseView_vc_time,20);

           String tip = typedArray.getString(R.styleable.VideoChooseView_vc_tip);
           ivTip.setText(tip);
           typedArray.recycle();
       }
       // The preview stays hidden until initImg runs, leaving the add icon as the visible content.
       ivImg.setVisibility(GONE);

        /**
         * 事件
         */
        ivDelete.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The selection goes with the preview, so getVideoModel() returns null again.
                videoModel = null;
                ivImg.setImageBitmap(null);
                ivImg.setVisibility(GONE);
                // Restores the add icon that initImg hid.
                ivAdd.setVisibility(VISIBLE);
            }
        });

        ivAddBtn.setOnClickListener(new ClickTool.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The chooser reports back only through the Result callback, which is the only
                // place this button's flow updates videoModel.
                ImageChoose.getInstance().videoChoose(getContext(), PictureChooseOptions.newInstance()
                        .setMaxVideoTime(maxTime)
                        .setResult(new BaseChooseOptions.Result() {
                            @Override
                            public void resultPaths(List<MedialModel> paths) {
                                // A null or empty result returns early, leaving any earlier
                                // selection and preview in place.
                                if (paths == null || paths.size() == 0){
                                    return;
                                }
                                // Only the first item is kept, even if several are returned.
                                MedialModel medialModel = paths.get(0);
                                // This local shadows the field, which is why the assignment below
                                // goes through VideoChooseView.this.
                                VideoModel videoModel = new VideoModel();
                                videoModel.width = medialModel.getWidth();
                                videoModel.height = medialModel.getHeight();
                                videoModel.size = medialModel.getSize();
                                videoModel.thumbPath = medialModel.getThumbPath();
                                videoModel.path = medialModel.getPath();
                                videoModel.duration = medialModel.getDuration();
                                // Chosen videos always get type 2.
                                videoModel.type = 2;
                                VideoChooseView.this.videoModel = videoModel;
                                initImg();
                            }

                            @Override
                            public void cancel() {

                            }
                        }));
            }
        });

    }

    /**
     * Reads videoModel.thumbPath, so videoModel must be non-null here. The path goes through
     * AppConfig.getImagePath before loading into ivImg.
     */
    private void initImg(){
        ivAdd.setVisibility(GONE);
        ImageLoader.getInstance().loadImage(getContext(), GlideOptions.Builder
                .newInstance()
                .setImageView(ivImg)
                .setUrl(AppConfig.getImagePath(videoModel.thumbPath))
                .builder());
        ivImg.setVisibility(VISIBLE);
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    /**
     * Lets a caller preset a selection. The model must be non-null, because initImg reads its
     * thumbPath right away.
     */
    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
        initImg();
    }


    /**
     * Holder for the chosen video's metadata. Its fields are package-private, so the view fills
     * them directly, while the setters serve callers building one for setVideoModel.
     */
    public static class VideoModel{
        long duration;
        int width;
        int height;
        long size;
        String path;
        String thumbPath;
        int type;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public void setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
