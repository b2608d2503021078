/*
 * Builds an input length limit and draws random integers from an inclusive range using one shared
 * Random.
 */
package com.taltatia.cicloud.common.utils;

import android.text.InputFilter;

import java.util.Random;

public class NumberUtil {

    private static final Random RANDOM = new Random();

    /**
     * 输入框最大长度
     */
    public static InputFilter lengthFilter(int max) {
        return new InputFilter.LengthFilter(max);
    }

    /**
     * [min, max] 之间的随机整数，两端都包含
     */
    public static int random(int min, int max) {
        // Reversed bounds are swapped first, so random(5, 2) draws from 2..5 via nextInt(4).
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }
}
