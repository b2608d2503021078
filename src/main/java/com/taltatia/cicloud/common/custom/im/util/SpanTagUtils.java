package com.taltatia.cicloud.common.custom.im.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * Shows a view (e.g. a rounded tag label) in place of the start of a text.
 */
public class SpanTagUtils {

    /**
     * Draws tagView into a bitmap and sets it as an image over the first length characters of
     * builder.
     */
    public SpannableStringBuilder setTagStringReturnText(SpannableStringBuilder builder, View tagView, int length) {
        int end = Math.min(length, builder.length());
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tagView.measure(spec, spec);
        int width = tagView.getMeasuredWidth();
        int height = tagView.getMeasuredHeight();
        if (end <= 0 || width <= 0 || height <= 0) {
            return builder;
        }
        tagView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        tagView.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(tagView.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
