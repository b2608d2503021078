/*
 * ListView that caps its own height at 80% of maxHeight, which defaults to the screen height, so a
 * long list scrolls instead of growing past that bound.
 */
package com.taltatia.cicloud.variety.dialog.botdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DialogListView extends ListView {
    int maxHeight;
    public DialogListView(Context context) {
        super(context);
        init(context);
    }

    public DialogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context cxt){
        maxHeight = cxt.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * This constructor skips init, so maxHeight stays 0 and the parent's height spec applies until
     * setMaxHeight is called.
     */
    public DialogListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        invalidateViews();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, maxHeight 1999 gives 1999*0.8+0.5 = 1599.7, which is cast to 1599 and used
        // as an AT_MOST bound; a maxHeight of 0 or less passes the original spec through
        // unchanged.
        int realH = maxHeight > 0 ? MeasureSpec.makeMeasureSpec((int)(maxHeight * 0.8 + 0.5),MeasureSpec.AT_MOST): heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, realH);
    }
}
