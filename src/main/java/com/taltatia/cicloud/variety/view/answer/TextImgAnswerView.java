/*
 * A framed answer option that shows a position label next to answer text. Any of the constructors
 * inflates the same layout and binds the two TextViews, which the setters then update.
 */
package com.taltatia.cicloud.variety.view.answer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltatia.cicloud.R;

public class TextImgAnswerView extends FrameLayout {
    private TextView ivPos;
    private TextView ivText;

    public TextImgAnswerView(Context context) {
        super(context);
        init();
    }

    public TextImgAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextImgAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextImgAnswerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this method. The setters dereference ivPos and ivText, which are
     * only set here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_text_img_answer, this);
        // The null theme argument resolves the drawable without applying a theme.
        setBackground(getResources().getDrawable(R.drawable.answer_select, null));
        ivPos = findViewById(R.id.lv_pos);
        ivText = findViewById(R.id.lv_text);
    }

    public void setPosLevel(int posLevel) {
        // The background is set again before the level is applied, so the level always goes to
        // this drawable. Level-aware drawables use that level to choose which image to show.
        ivPos.setBackgroundResource(R.drawable.round_level_gr);
        ivPos.getBackground().setLevel(posLevel);
    }

    public void setPos(String pos) {
        ivPos.setText(pos);
    }

    public void setText(String text) {
        ivText.setText(text);
    }
}
