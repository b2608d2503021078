/*
 * String helpers that treat null leniently: join returns null for a null array but skips null
 * elements, and trim returns an empty string for null.
 */
package com.taltatia.cicloud.common.utils;

public class StringUtils {

    /**
     * 用 separator 拼接数组，null 元素按空串处理
     */
    public static String join(String[] array, String separator) {
        if (array == null) {
            return null;
        }
        if (separator == null) {
            separator = "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // The separator goes before every element but the first, so a null element still keeps
            // its place: {"a", null, "b"} with "," gives "a,,b".
            if (i > 0) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 去掉首尾空白（包括全角空格），null 返回空串
     */
    public static String trim(String str) {
        if (str == null) {
            return "";
        }
        int start = 0;
        int end = str.length();
        while (start < end && isBlank(str.charAt(start))) {
            start++;
        }
        // end > start keeps the second loop from passing the first, so an all-blank string yields
        // "".
        while (end > start && isBlank(str.charAt(end - 1))) {
            end--;
        }
        return str.substring(start, end);
    }

    private static boolean isBlank(char c) {
        return c <= ' ' || c == '\u3000' || Character.isWhitespace(c);
    }
}
