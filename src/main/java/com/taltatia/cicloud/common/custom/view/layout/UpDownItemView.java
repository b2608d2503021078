/*
 * Vertical item with an icon above a text and a message badge. The attribute constructor fills the
 * fields first and initView then inflates the layout and applies them, so the values must be read
 * before inflation. With the one-argument constructor, initView runs with every field at its zero
 * default. Later setters update a field and its view together, and setSelected passes the selected
 * state down to icon and text.
 */
package com.taltatia.cicloud.common.custom.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;

public class UpDownItemView extends FrameLayout {

    ImageView icon;
    TextView text;
    RounTextView ivMsg;
    private int srcId;
    private int textColor;
    private String st;
    private float textSize;
    private int iconSize;
    private int marginSpace;

    public UpDownItemView(Context context) {
        super(context);
        initView(context);
    }

    public UpDownItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.UpDownItemView);

        srcId = typedArray.getResourceId(R.styleable.UpDownItemView_ud_src,0);
        textColor = typedArray.getColor(R.styleable.UpDownItemView_ud_text_color, 0xFF333333);
        // The fallback 12 is a raw pixel value, not scaled by density.
        textSize = typedArray.getDimension(R.styleable.UpDownItemView_ud_text_size,12);
        // Defaults to 65dp in pixels, rounded: at density 3, 65 * 3 + 0.5 = 195.5 becomes 195.
        iconSize = typedArray.getDimensionPixelSize(R.styleable.UpDownItemView_ud_icon_size,(int)(65 * getResources().getDisplayMetrics().density + 0.5f));
        st = typedArray.getString(R.styleable.UpDownItemView_ud_text);
        marginSpace = typedArray.getDimensionPixelOffset(R.styleable.UpDownItemView_ud_margin,0);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_first_grid_item,this);
        icon = findViewById(R.id.item_image);
        text = findViewById(R.id.item_text);
        ivMsg = findViewById(R.id.iv_msg);
        if (srcId != 0){
            icon.setImageResource(srcId);
        }

        if (iconSize != 0){
            // The cast requires the inflated icon to sit in a ConstraintLayout; marginSpace
            // becomes the icon's bottom margin, the gap above the text.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            layoutParams.bottomMargin = marginSpace;
            icon.setLayoutParams(layoutParams);
        }

        text.setText(st);
        // textSize already holds pixels, hence COMPLEX_UNIT_PX.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        text.setTextColor(textColor);
    }

    /**
     * Loads into the icon through AppConfig.getImagePath; the icon's size is left as it was.
     */
    public void setImageSrc(String url){
        ImageLoader.getInstance().loadImage(getContext(),
                GlideOptions.Builder.newInstance()
                .setUrl(AppConfig.getImagePath(url))
                .setImageView(icon)
                .builder());
    }

    public void setTextColor(int color){
        textColor = color;
        text.setTextColor(color);
        invalidate();
    }
    /**
     * The size is taken in pixels, not sp.
     */
    public void setTextSize(float size){
        textSize = size;
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    /**
     * Makes the same layout change as initView does from attributes, for use after construction,
     * and needs the same ConstraintLayout params.
     */
    public void setIconSizeWithSpace(int size,int space){
        iconSize = size;
        marginSpace = space;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        layoutParams.bottomMargin = marginSpace;
        icon.setLayoutParams(layoutParams);
    }

    /**
     * 宽度铺满的ICON，高度按图片比例自适应
     */
    public void setIconSizeMatch(int space){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        icon.setAdjustViewBounds(true);
        layoutParams.bottomMargin = space;
        icon.setLayoutParams(layoutParams);
    }


    /**
     * Same as setText, but also invalidates.
     */
    public void setSt(String st){
        this.st = st;
        text.setText(st);
        invalidate();
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        icon.setSelected(selected);
        text.setSelected(selected);
    }

    public void setText(String st){
        this.st = st;
        text.setText(st);

    }


    /**
     * Empty or null hides the badge; otherwise it is shown with the text as given.
     */
    public void setMsg(String s){
        if (TextUtils.isEmpty(s)){
            ivMsg.setVisibility(GONE);
        }else {
            if (ivMsg.getVisibility() != VISIBLE){
                ivMsg.setVisibility(VISIBLE);
            }
            ivMsg.setText(s);
        }

    }

    /**
     * Only 0 hides the badge; 100 or more shows "99+", e.g. 250 gives "99+" and 42 gives "42".
     */
    public void showMsg(int n){
        boolean isShow = ivMsg.getVisibility() == VISIBLE;
        if (n == 0){
            if (isShow){
                ivMsg.setVisibility(GONE);
            }
            return;
        }
        if (!isShow){
            ivMsg.setVisibility(VISIBLE);
        }

        if (n >= 100){
            ivMsg.setText("99+");
        }else if (n < 100){
            ivMsg.setText(String.valueOf(n));
        }
    }

}
