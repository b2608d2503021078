package com.taltatia.cicloud.common.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.net.URLConnection;
import java.util.Locale;

public class MimeTypeMapUtils {

    /**
     * 按链接（或路径）的扩展名取 MIME 类型，未知时返回 null
     */
    public static String getMimeTypeFromUrl(String url) {
        String extension = getExtension(url);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mime)) {
            mime = URLConnection.guessContentTypeFromName("file." + extension);
        }
        return mime;
    }

    // MimeTypeMap.getFileExtensionFromUrl 遇到中文等字符会返回空串，所以自己截取
    private static String getExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0) {
            url = url.substring(0, fragment);
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        int slash = url.lastIndexOf('/');
        String name = slash >= 0 ? url.substring(slash + 1) : url;
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
