/*
 * Row-style entry that shows an icon, a title, a hint, a count badge and an avatar over a
 * background. The attribute constructor reads everything into fields, inflates through initView,
 * then applies the fields in initSet, which depends on the views initView has bound. The
 * one-argument constructor only inflates, leaving the layout's own content. The public setters
 * change single parts afterwards, showing a part when it gets content and hiding the hint or badge
 * when given nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.common.custom.imageload.GlideOptions;
import com.taltatia.cicloud.common.custom.imageload.ImageLoader;
import com.taltatia.cicloud.common.custom.view.text.RounTextView;

public class MyListTabView extends FrameLayout {

    ImageView ivImg;
    TextView ivText;
    TextView ivHint;
    RounTextView ivMsg;
    RoundedImageView ivAva;
    RelativeLayout ivRelative;
    /**
     * Values read from attributes and applied once by initSet; changing them later changes nothing
     * on screen.
     */
    private int icon;
    private String text;
    private int avaSrc;
    private int back;
    private String msg;
    private String hint;
    private int textSize;
    private int hintSize;
    private int textColor;
    private int hintColor;

    public MyListTabView(Context context) {
        super(context);
        initView(context);
    }

    public MyListTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyListTabView);
        icon = typedArray.getResourceId(R.styleable.MyListTabView_tab_icon,0);
        text = typedArray.getString(R.styleable.MyListTabView_tab_text);
        avaSrc = typedArray.getResourceId(R.styleable.MyListTabView_tab_ava,0);
        // The background defaults to bottom_grey_xian when tab_back is absent.
        back = typedArray.getResourceId(R.styleable.MyListTabView_tab_back, R.drawable.bottom_grey_xian);
        msg = typedArray.getString(R.styleable.MyListTabView_tab_msg);
        hint = typedArray.getString(R.styleable.MyListTabView_tab_hint);
        // Sizes and colors default to 0, which initSet treats as unset, so color 0 can't be chosen
        // through attributes.
        textSize = typedArray.getDimensionPixelSize(R.styleable.MyListTabView_tab_size,0);
        hintSize = typedArray.getDimensionPixelSize(R.styleable.MyListTabView_tab_hint_size,0);
        textColor = typedArray.getColor(R.styleable.MyListTabView_tab_color,0);
        hintColor = typedArray.getColor(R.styleable.MyListTabView_tab_hint_color,0);
        typedArray.recycle();
        initView(context);
        initSet(context);
    }

    private void initSet(Context context){
        // The icon is hidden when no tab_icon is given. The avatar, by contrast, is only ever
        // shown here, and otherwise keeps its layout visibility.
        if (icon != 0){
            ivImg.setImageResource(icon);
            ivImg.setVisibility(VISIBLE);
        }else {
            ivImg.setVisibility(GONE);
        }

        if (avaSrc != 0){
            ivAva.setImageResource(avaSrc);
            ivAva.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(msg)){
            ivMsg.setText(msg);
        }
        if (!TextUtils.isEmpty(hint)){
            ivHint.setText(hint);
        }
        // Sizes were read in pixels, so they are applied with COMPLEX_UNIT_PX to avoid scaling
        // them a second time.
        if (textSize != 0){
            ivText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
        if (hintSize != 0){
            ivHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,hintSize);
        }

        if (hintColor != 0){
            ivHint.setTextColor(hintColor);
        }
        if (textColor != 0){
            ivText.setTextColor(textColor);
        }

        // The title is set even when null, unlike the hint and badge text.
        ivText.setText(text);
        ivRelative.setBackgroundResource(back);
    }

    private void initView(Context context){
       LayoutInflater.from(context).inflate(R.layout.layout_my_list_tab,this);
       ivImg = findViewById(R.id.tab_img);
       ivText = findViewById(R.id.tab_text);
       ivHint = findViewById(R.id.tab_hint);
       ivMsg = findViewById(R.id.tab_msg);
       ivAva = findViewById(R.id.tab_ava);
       ivRelative = findViewById(R.id.tab_relative);
    }

    /**
     * The URL goes through AppConfig.getImagePath, and the icon is made visible before the load is
     * started.
     */
    public void setIvImg(String url){
        ivImg.setVisibility(VISIBLE);
        ImageLoader.getInstance().loadImage(getContext(),new GlideOptions.Builder().setUrl(AppConfig.getImagePath(url)).setImageView(ivImg).builder());
    }

    public void setAva(String url){
        ivAva.setVisibility(VISIBLE);
        ImageLoader.getInstance().loadImage(getContext(),new GlideOptions.Builder().setUrl(AppConfig.getImagePath(url)).setImageView(ivAva).builder());
    }

    public void setAva(int res){
        ivAva.setVisibility(VISIBLE);
        ivAva.setImageResource(res);
    }

    /**
     * Empty or null hides the hint; anything else sets it and shows it.
     */
    public void setHintText(String st){
       if (TextUtils.isEmpty(st)){
           ivHint.setVisibility(GONE);
       }else {
           ivHint.setText(st);
           if (ivHint.getVisibility() != VISIBLE){
               ivHint.setVisibility(VISIBLE);
           }
       }
    }

    public void setTabTitle(String st){
        ivText.setText(st);
    }

    /**
     * Counts below 1 hide the badge, and counts above 99 show "99+": 150 gives "99+", 7 gives "7".
     */
    public void setMsg(int n){
        if (n < 1){
            ivMsg.setVisibility(GONE);
        }else if (n >= 1){
            if (n > 99){
                ivMsg.setText("99+");
            }else {
                ivMsg.setText(String.valueOf(n));
            }
            if (ivMsg.getVisibility() != VISIBLE){
                ivMsg.setVisibility(VISIBLE);
            }
        }
    }

    //直接设置的消息
    public void setMsg(String st){
        if (TextUtils.isEmpty(st)){
            if (ivMsg.getVisibility() != GONE){
                ivMsg.setVisibility(GONE);
            }
        }else {
            ivMsg.setText(st);
            if (ivMsg.getVisibility() != VISIBLE){
                ivMsg.setVisibility(VISIBLE);
            }
        }
    }

}
