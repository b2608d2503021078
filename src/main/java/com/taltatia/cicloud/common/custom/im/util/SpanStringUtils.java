/*
 * Turns bracketed emoji tokens in message text into inline images. The static initializer fills
 * EMOTION_MAP once, in insertion order, and then wraps it read-only. getEmotionContent scans the
 * text with TOKEN, and for each match that is a key in the map it covers those characters with an
 * ImageSpan. The characters themselves are left in the text.
 */
package com.taltatia.cicloud.common.custom.im.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltatia.cicloud.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji tokens such as "[微笑]" and their images. Text keeps the tokens; getEmotionContent shows
 * each known token as its image.
 */
public class SpanStringUtils {
    /**
     * Token → drawable, in the order of the emoji panel.
     */
    public static final Map<String, Integer> EMOTION_MAP;

    /**
     * Matches an opening bracket, then one or more non-bracket characters, then a closing bracket.
     * In "[[x]" the match starts at the second bracket, and "[]" never matches.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

    static {
        // A LinkedHashMap keeps insertion order, so anything iterating EMOTION_MAP sees the
        // entries in the order they are put here.
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("[微笑]", R.drawable.em_face_01);
        map.put("[撇嘴]", R.drawable.em_face_02);
        map.put("[色]", R.drawable.em_face_03);
        map.put("[发呆]", R.drawable.em_face_04);
        map.put("[得意]", R.drawable.em_face_05);
        map.put("[流泪]", R.drawable.em_face_06);
        map.put("[害羞]", R.drawable.em_face_07);
        map.put("[闭嘴]", R.drawable.em_face_08);
        map.put("[睡]", R.drawable.em_face_09);
        map.put("[大哭]", R.drawable.em_face_10);
        map.put("[尴尬]", R.drawable.em_face_11);
        map.put("[发怒]", R.drawable.em_face_12);
        map.put("[调皮]", R.drawable.em_face_13);
        map.put("[呲牙]", R.drawable.em_face_14);
        map.put("[惊讶]", R.drawable.em_face_15);
        map.put("[难过]", R.drawable.em_face_16);
        EMOTION_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Replaces every known token in source with its image, sized to the TextView's text size.
     */
    public static SpannableString getEmotionContent(Context context, TextView tv, String source) {
        // A null source is treated as empty and yields an empty result with no spans.
        SpannableString spannableString = new SpannableString(source == null ? "" : source);
        // Each image edge is 1.2 times the text size, truncated to an int. For example, a 40px
        // text size gives 48x48 images.
        int size = (int) (tv.getTextSize() * 1.2f);
        Matcher matcher = TOKEN.matcher(spannableString);
        while (matcher.find()) {
            Integer resId = EMOTION_MAP.get(matcher.group());
            // Bracketed text that is not a known token stays as plain text.
            if (resId == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
