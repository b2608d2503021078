/*
 * A text view with a background built from fields: a fill colour, a corner radius and an optional
 * stroke, drawn as a GradientDrawable. It can also draw one horizontal line across the view in the
 * text colour. The two-argument constructor reads the attributes and builds the background, and
 * setBkBd rebuilds it from the fields whenever a setter changes one. onDraw draws the line after
 * the text, so the line sits on top of the glyphs. The three-argument constructor ignores
 * defStyleAttr.
 */
package com.taltatia.cicloud.common.custom.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.taltatia.cicloud.R;

/**
 * Description : //圆角view带中间线效果的textview
 * android:layout_width="80dp"
 * android:layout_height="35dp"
 * android:maxLines="1"
 * android:text="查看全部"
 * android:textColor="@color/white"
 * android:textSize="12sp"
 * app:bkColor="@color/colorTheme"
 * app:round="17dp"
 * app:textCenterLine="0"
 * app:textLineSpace="0dp"
 * app:textLineWidth="1dp"
 */

public class RounTextView extends HackyTextView {

    /**
     * These hold the corner radius, fill colour, stroke colour and stroke width in pixels, all
     * defaulting to 0.
     */
    float round;
    int color;
    int bdColor;
    float bdWidth;
    //文字上的线 1 是中线 2 是底线
    int textCenterLine;
    //线的宽度
    float textLineWidth;
    //线间隔
    float textLineSpace;


    public RounTextView(Context context) {
        // With null attrs the constructor returns before setBkBd, so the inherited background is
        // kept.
        this(context, null);
    }

    public RounTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public RounTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null == attrs) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RounTextView);
        round = typedArray.getDimension(R.styleable.RounTextView_round, 0);
        color = typedArray.getColor(R.styleable.RounTextView_bkColor, 0);
        bdColor = typedArray.getColor(R.styleable.RounTextView_bdColor, 0);
        bdWidth = typedArray.getDimension(R.styleable.RounTextView_bdWidth, 0);

        textCenterLine = typedArray.getInteger(R.styleable.RounTextView_textCenterLine, 0);
        // The line is 1px wide when textLineWidth is not set.
        textLineWidth = typedArray.getDimension(R.styleable.RounTextView_textLineWidth, 1);
        textLineSpace = typedArray.getDimension(R.styleable.RounTextView_textLineSpace, 0);
        typedArray.recycle();
        setBkBd();
    }

    private void setBkBd() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置颜色
        gradientDrawable.setColor(color);
        //圆角
        gradientDrawable.setCornerRadius(round);
        // A stroke is added only for a positive width, and the cast truncates it, for example
        // 1.5px becomes 1px.
        if (bdWidth > 0) {
            //描边
            gradientDrawable.setStroke((int) bdWidth, bdColor);
        }
        setBackground(gradientDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        Paint paint = new Paint();
        super.onDraw(canvas);
        if (textCenterLine != 0) {
            float[] center = null;
            // In mode 1, height / 2 is integer division: a 101px-high view with space 0 puts the
            // line at y=50. In mode 2, height 100 and width 1 put it at y=98, just above the
            // bottom edge. textLineSpace moves either line down.
            switch (textCenterLine) {
                case 1:
                    center = new float[]{
                            0, height / 2 + textLineSpace,
                            width, height / 2 + textLineSpace};
                    break;
                case 2:
                    center = new float[]{
                            0, height - textLineWidth - 1 + textLineSpace,
                            width, height - textLineWidth - 1 + textLineSpace};
                    break;
            }
            paint.setStrokeWidth(textLineWidth);
            paint.setStyle(Paint.Style.FILL);
            // This uses the default colour of the text colour list, not the colour for the current
            // state.
            paint.setColor(getTextColors().getDefaultColor());
            canvas.drawLines(center, paint);
            paint.reset();
        }
    }

    /**
     * Every setter rebuilds the whole background drawable from the current fields.
     */
    public void setBkColor(int bkColor) {
        this.color = bkColor;
        setBkBd();
    }

    public void setRound(float round) {
        this.round = round;
        setBkBd();
    }

    public void setBdColor(int bdColor) {
        this.bdColor = bdColor;
        setBkBd();
    }

    /**
     * The three line setters only change fields read in onDraw, so the line changes at the next
     * draw.
     */
    public void setTextCenterLine(int textCenterLine) {
        this.textCenterLine = textCenterLine;
        setBkBd();
    }

    public void setTextLineWidth(float textLineWidth) {
        this.textLineWidth = textLineWidth;
        setBkBd();
    }

    public void setTextLineSpace(float textLineSpace) {
        this.textLineSpace = textLineSpace;
        setBkBd();
    }
}
