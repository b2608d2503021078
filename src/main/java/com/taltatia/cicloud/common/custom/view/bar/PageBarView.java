/*
 * Top bar component configured from XML attributes. The constructor reads the title, hide-back
 * flag, button text, MT text and right image resource into fields, then initView inflates the bar,
 * pushes its inner frame below the status bar and shows only the optional pieces whose attribute
 * was set. The back icon calls onBackPressed when the context is an AppCompatActivity. The public
 * setters change the cached children's text, enabled state and click listeners, so they work only
 * after construction has run initView.
 */
package com.taltatia.cicloud.common.custom.view.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.utils.SizeUtil;

/**
 * description:头部公共组件 -- 提供在xml的引用，方便统一管理
 */
public class PageBarView extends FrameLayout {


    /**
     * Shared by all instances: every initView overwrites it with the current status bar height
     * just before using it as the frame's top margin.
     */
    public static int statusBarHeight;
    private TextView ivTitle;
    private ImageView ivBack;
    private TextView ivButton;
    private TextView ivMt;
    private ImageView ivRightImg;
    private FrameLayout ivFrame;
    //对外的属性
    private String title;
    private boolean isHideBack;
    private String buttonStr;
    private String mtText;
    /**
     * Resource id of the right image; 0 means none, and the image then stays hidden.
     */
    private int rightImg;

    /**
     * Unset strings stay null and an unset image stays 0.
     */
    public PageBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageBarView);
        if (a != null) {

            title = a.getString(R.styleable.PageBarView_pb_title);
            isHideBack = a.getBoolean(R.styleable.PageBarView_pb_hide_back, false);
            buttonStr = a.getString(R.styleable.PageBarView_pb_button);
            mtText = a.getString(R.styleable.PageBarView_pb_mt);
            rightImg = a.getResourceId(R.styleable.PageBarView_pb_right_img, 0);
            // All values are copied into fields before recycle, since the TypedArray must not be
            // read after it is recycled.
            a.recycle();
        }
        // initView reads the fields filled above, so it must run after the attributes are parsed.
        initView(context);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private void initFrame() {
        // The cast needs tool_frame's params to be FrameLayout.LayoutParams; a top margin equal to
        // the status bar height keeps the bar content below the status bar.
        LayoutParams layoutParams = (LayoutParams) ivFrame.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        ivFrame.setLayoutParams(layoutParams);
    }

    private void initView(Context context) {

        // Read before initFrame so the margin uses the height for this screen.
        statusBarHeight = SizeUtil.getStatusBarHeight();

        LayoutInflater.from(context).inflate(R.layout.layout_msg_bar, this);
        ivFrame = findViewById(R.id.tool_frame);
        initFrame();
        ivBack = findViewById(R.id.tool_back);
        ivButton = findViewById(R.id.tool_button);
        ivMt = findViewById(R.id.tool_mt);
        ivRightImg = findViewById(R.id.tool_right_img);
        ivTitle = findViewById(R.id.tool_title);
        // A null title, when the attribute is unset, shows an empty title.
        ivTitle.setText(title);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other context, such as a wrapped one, tapping back does nothing.
                if (getContext() instanceof AppCompatActivity) {//判断返回键
                    ((AppCompatActivity) getContext()).onBackPressed();
                }
            }
        });

        // Every optional piece starts hidden, whatever the layout declares; the checks below show
        // only the pieces whose attribute was set, and a null or empty string keeps its piece
        // hidden.
        if (isHideBack && ivBack.getVisibility() != GONE) {
            ivBack.setVisibility(GONE);
        }
        if (ivButton.getVisibility() != GONE) {
            ivButton.setVisibility(GONE);
        }

        if (ivMt.getVisibility() != GONE) {
            ivMt.setVisibility(GONE);
        }
        if (ivRightImg.getVisibility() != GONE) {
            ivRightImg.setVisibility(GONE);
        }
        //如果右边有字符串，设置一下
        if (!TextUtils.isEmpty(buttonStr)) {
            ivButton.setVisibility(VISIBLE);
            ivButton.setText(buttonStr);
        }

        if (!TextUtils.isEmpty(mtText)) {
            ivMt.setVisibility(VISIBLE);
            ivMt.setText(mtText);
        }

        //右边有图片设置一下图片背景
        if (rightImg != 0) {
            ivRightImg.setVisibility(VISIBLE);
            ivRightImg.setImageResource(rightImg);
        }

    }


    /**
     * 设置button是否可用
     */
    public void enButton(boolean enabled) {
        // Changes the state only when it differs, so repeated calls with the same value do
        // nothing.
        if (ivButton.isEnabled() != enabled) {
            ivButton.setEnabled(enabled);
        }
    }

    /**
     * 设置button文本
     */
    public void setButtonText(String str) {
        ivButton.setText(str);
    }

    /**
     * MT 文本的设置
     */
    public void setIvMtText(String mtText) {
        // Setting MT text also reveals the MT view even if it was hidden at construction; isShown
        // is also false when an ancestor is hidden, and then the visibility call simply repeats.
        this.mtText = mtText;
        ivMt.setText(mtText);
        if (!ivMt.isShown()) {
            ivMt.setVisibility(VISIBLE);
        }
    }

    public void setIvTitle(String title) {
        // Only a non-empty title equal to the current one returns early; null or empty titles are
        // always applied, so passing null clears the shown title.
        if (!TextUtils.isEmpty(title)) {
            if (title.equals(this.title)) {
                return;
            }
        }
        this.title = title;
        ivTitle.setText(title);
    }

    /**
     * 设置MT 点击
     */
    public void setMtClickListener(OnClickListener listener) {
        ivMt.setOnClickListener(listener);
    }

    /**
     * 右边图片的点击
     */
    public void setRightImgClickListener(OnClickListener listener) {
        ivRightImg.setOnClickListener(listener);
    }

    /**
     * button的点击监听
     */
    public void setButtonListener(OnClickListener listener) {
        ivButton.setOnClickListener(listener);
    }
}
