package com.taltatia.cicloud.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.UriUtils;
import com.taltatia.cicloud.common.custom.view.toast.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 文件读写、复制、删除、打开
 */
public class FileUtils {

    /**
     * 以 UTF-8 读出整个文件，失败返回 null
     */
    public static String fileToString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除文件或整个目录。filter 为 null 时全部删除（包括目录本身）；
     * 否则只删除目录里 filter 接受的文件，目录本身保留。文件不存在也算成功
     */
    public static boolean DeleteFile(File file, FileFilter filter) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return (filter != null && !filter.accept(file)) || file.delete();
        }
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    ok &= DeleteFile(child, filter);
                } else if (filter == null || filter.accept(child)) {
                    ok &= child.delete();
                }
            }
        }
        if (filter == null) {
            ok &= file.delete();
        }
        return ok;
    }

    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 用 content 覆盖写入文件（UTF-8），父目录不存在时创建
     */
    public static void insertToFileWrite(File file, String content) {
        if (file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write((content == null ? "" : content).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把 fromDir 下的所有文件和子目录复制到 toDir，已有同名文件会被覆盖
     */
    public static void copyFolder(String fromDir, String toDir) {
        File from = new File(fromDir);
        File to = new File(toDir);
        if (!from.isDirectory() || !createOrExistsDir(to)) {
            return;
        }
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyFolder(child.getAbsolutePath(), target.getAbsolutePath());
                continue;
            }
            try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target, false)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 目录（含子目录）下所有扩展名为 extension 的文件，每项含 name、path、type（扩展名）、time（修改时间，毫秒）
     */
    public static JSONArray getAllFiles(String dirPath, String extension) {
        JSONArray array = new JSONArray();
        collectFiles(new File(dirPath), extension, array);
        return array;
    }

    private static void collectFiles(File dir, String extension, JSONArray array) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        String suffix = "." + extension.toLowerCase();
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, extension, array);
            } else if (file.getName().toLowerCase().endsWith(suffix)) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("name", file.getName());
                    object.put("path", file.getAbsolutePath());
                    object.put("type", extension);
                    object.put("time", file.lastModified());
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 用其它应用打开文件
     */
    public static void openFile(File file, Context context) {
        if (file == null || !file.exists()) {
            ToastUtil.toast("文件不存在");
            return;
        }
        String mime = MimeTypeMapUtils.getMimeTypeFromUrl(file.getName());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(UriUtils.file2Uri(file), TextUtils.isEmpty(mime) ? "*/*" : mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.toast("没有可以打开该文件的应用");
        }
    }

    /**
     * 不含扩展名的随机文件名
     */
    public static String randomName() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }
}
