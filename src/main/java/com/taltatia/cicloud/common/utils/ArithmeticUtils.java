package com.taltatia.cicloud.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的除法运算
 */
public class ArithmeticUtils {

    /**
     * 除法，保留 scale 位小数，四舍五入
     */
    public static double div(double v1, double v2, int scale) {
        return divide(v1, v2, scale, RoundingMode.HALF_UP);
    }

    /**
     * 除法，保留 scale 位小数，多余位数直接舍去
     */
    public static double divDown(double v1, double v2, int scale) {
        return divide(v1, v2, scale, RoundingMode.DOWN);
    }

    private static double divide(double v1, double v2, int scale, RoundingMode mode) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.divide(b2, scale, mode).doubleValue();
    }
}
