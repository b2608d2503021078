/*
 * Styles substrings of a TextView's text. Each non-empty mark is located with indexOf, and the
 * span, colour and size at the same index are applied over that range before the text is set. Link
 * handling on the view is switched on only when at least one clickable span was applied.
 */
package com.taltatia.cicloud.common.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * 把 text 中第一次出现的每个 marks[i] 设为 colors[i] 颜色、sizes[i] 字号（sp）并可点击 spans[i]。
     * 三个数组都可为 null，对应位置缺失或为 0 时不设置该样式
     */
    public static void setTextViewFormatString(TextView textView, String text, String[] marks,
                                               int[] colors, int[] sizes, ClickableSpan[] spans) {
        if (textView == null || text == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        boolean clickable = false;
        if (marks != null) {
            for (int i = 0; i < marks.length; i++) {
                if (marks[i] == null || marks[i].isEmpty()) {
                    continue;
                }
                // Only the first occurrence is styled. A mark absent from the text is skipped, and
                // its entries in the other arrays go unused.
                int start = text.indexOf(marks[i]);
                if (start < 0) {
                    continue;
                }
                // The end is exclusive: mark "ab" found at 3 covers the range 3 to 5.
                int end = start + marks[i].length();
                // 点击样式先加，颜色后加，使指定颜色覆盖链接色
                if (spans != null && i < spans.length && spans[i] != null) {
                    spannable.setSpan(spans[i], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    clickable = true;
                }
                if (colors != null && i < colors.length) {
                    spannable.setSpan(new ForegroundColorSpan(colors[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (sizes != null && i < sizes.length && sizes[i] > 0) {
                    spannable.setSpan(new AbsoluteSizeSpan(sizes[i], true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(spannable);
        if (clickable) {
            // LinkMovementMethod is what lets a ClickableSpan receive taps. Without it the spans
            // show but do nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight means tapping a link leaves no coloured selection behind.
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }
}
