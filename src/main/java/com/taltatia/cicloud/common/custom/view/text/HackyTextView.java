/*
 * Text view that treats an index or argument error thrown by the superclass's touch handling as an
 * unhandled event instead of crashing.
 */
package com.taltatia.cicloud.common.custom.view.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that swallows the index errors span/selection touch handling can throw.
 */
public class HackyTextView extends AppCompatTextView {

    public HackyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            // False tells the parent the event was not consumed, so the gesture can go elsewhere.
            return false;
        }
    }
}
