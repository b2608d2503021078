/*
 * A compound LinearLayout that inflates an image and a text child from a layout and styles them
 * from XML attributes. The selected state is also written to the image, so a selector drawable can
 * switch with it. The attribute constructor fills the fields before init() inflates and applies
 * them. The one-argument constructor skips the attributes, so fontColor is 0 (transparent),
 * fontSize is 0 (the layout's size is kept) and the text is null.
 */
package com.taltatia.cicloud.common.custom.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.utils.SizeUtil;

/**
 * Description : //带图片、文字可变色组合view
 */
public class CheckTextView extends LinearLayout {

    private ImageView ivImg;
    private TextView ivText;

    private int imgSrc;
    private String fontText;
    private int fontColor;
    private int fontSize;
    private boolean isSelect;

    public CheckTextView(Context context) {
        super(context);
        init();
    }

    public CheckTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckTextView);
        // This defaults to the app's text_color when checkColor is absent.
        fontColor = typedArray.getColor(R.styleable.CheckTextView_checkColor,ContextCompat.getColor(context, R.color.text_color));
        // getDimension returns pixels, and the default is 16dp converted to pixels; the cast drops
        // the fraction.
        fontSize = (int) typedArray.getDimension(R.styleable.CheckTextView_checkSize,SizeUtil.dp2px(16));
        fontText = typedArray.getString(R.styleable.CheckTextView_checkText);
        isSelect = typedArray.getBoolean(R.styleable.CheckTextView_checkSelect, false);
        imgSrc = typedArray.getResourceId(R.styleable.CheckTextView_checkImg, 0);
        typedArray.recycle();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_check_text_view, this);
        ivImg = findViewById(R.id.lv_img);
        ivText = findViewById(R.id.lv_text);
        // Zero only happens through the one-argument constructor, where the layout's text size is
        // kept.
        if (fontSize != 0) {
            ivText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
        }
        ivText.setText(fontText);
        ivText.setTextColor(fontColor);
        // A resource id of 0 means no checkImg was given, so the layout's image stays.
        if (imgSrc != 0) {
            ivImg.setImageResource(imgSrc);
        }
        // This must run after the findViewById calls, because the override below dereferences
        // ivImg.
        setSelected(isSelect);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps the field in step with the view's own selected state.
        isSelect = selected;
        ivImg.setSelected(selected);
    }

}
