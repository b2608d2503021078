/*
 * Loads files from the app's assets folder as text and parses them with Gson. getObjectFromJson
 * reads the asset through getOriginalFundData with the context from MyUtil. It returns null for a
 * missing or empty file and otherwise deserializes the text.
 */
package com.taltatia.cicloud.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Scanner;

/**
 * 读取json文件
 */
public class AssetsUtil {

    /**
     * 读取assets目录中的文件为 String
     */
    public static String getOriginalFundData(Context context , String subpath) {
        String jsonObj = null;
        try {
            // A missing asset throws from open(); the exception is caught here, so the method
            // returns null.
            jsonObj = convertStreamToString( context.getAssets().open( subpath ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    private static String convertStreamToString(InputStream is) {
        String str = null;
        try {
            // The \A delimiter matches only the start of input, so next() returns the whole
            // stream; an empty stream has no token and yields null.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            str = s.hasNext() ? s.next() : null;
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 读取assets中文件为java对象
     *
     * @param fileName 文件名
     * @param gsonType
     */
    public static <T> T getObjectFromJson(String fileName, Type gsonType) {
        // This overload takes a reflect Type, so generic targets such as a list of models can be
        // parsed.
        Gson gson = new Gson();
        String originalFundData = AssetsUtil.getOriginalFundData(MyUtil.getContext(), fileName);
        if (TextUtils.isEmpty(originalFundData)) {
            return null;
        }
        return gson.fromJson(originalFundData, gsonType);
    }

    public static <T> T getObjectFromJson(String fileName, Class<T> gsonType) {
        Gson gson = new Gson();
        String originalFundData = AssetsUtil.getOriginalFundData(MyUtil.getContext(), fileName);
        if (TextUtils.isEmpty(originalFundData)) {
            return null;
        }
        return gson.fromJson(originalFundData, gsonType);
    }

}
