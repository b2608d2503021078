/*
 * Matches whole input against the mobile-number pattern. Null or empty input returns false without
 * running the matcher.
 */
package com.taltatia.cicloud.common.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileExact(CharSequence input) {
        return input != null && input.length() > 0 && MOBILE_EXACT.matcher(input).matches();
    }
}
