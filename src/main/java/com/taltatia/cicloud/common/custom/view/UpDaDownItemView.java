/*
 * Vertical, horizontally centred item that builds its image and text children once at construction
 * and keeps them in fields, so setImage and setText only update those cached views.
 */
package com.taltatia.cicloud.common.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltatia.cicloud.R;

public class UpDaDownItemView extends LinearLayout {

    public UpDaDownItemView(Context context) {
        super(context);
        init(context);
    }

    public UpDaDownItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    ImageView ivImg;
    TextView ivText;

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Passing this as root attaches the inflated children to this LinearLayout, so the
        // findViewById calls below can find them; both constructors run this before any setter can
        // be called.
        LayoutInflater.from(context).inflate(R.layout.layout_up_da_down_item,this);
        ivImg =findViewById(R.id.up_img);
        ivText =findViewById(R.id.up_text);
    }


    public void setImage(int resId) {
        ivImg.setImageResource(resId);
    }


    public void setText(String text) {
        ivText.setText(text);
    }

}
