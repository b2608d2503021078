package com.taltatia.cicloud;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

import server.BackendServer;

/**
 * Start-command steps of the account jobs: what the phone's other parts do (the SMS inbox,
 * WeChat, the gallery) and a crash in one of the app's threads.
 */
public final class AccountSteps {
    private AccountSteps() {
    }

    /** sms:ID=TEL: reads the last SMS code sent to TEL and types it into the view ID. */
    public static void sms(AppHost host, String arg) {
        String id = arg.substring(0, arg.indexOf('='));
        String tel = arg.substring(arg.indexOf('=') + 1);
        String code = BackendServer.get().lastSmsCode(tel);
        if (code == null) throw new IllegalStateException("no SMS was sent to " + tel);
        host.type(id, code);
    }

    /** wechat:CODE: the user agrees in WeChat; its answer to the last login request carries CODE. */
    public static void wechat(AppHost host, String code) {
        host.wechat().answer(host, code);
    }

    /**
     * pick:PATH: the gallery hands the file back to PictureSelector's pending result listener, as
     * the picker does when the user has chosen it, and the picker closes.
     */
    public static void pick(AppHost host, String path) {
        File file = new File(path);
        if (!file.isFile()) throw new IllegalArgumentException("no file " + path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(path);
        media.setFileName(file.getName());
        media.setSize(file.length());
        media.setWidth(bounds.outWidth);
        media.setHeight(bounds.outHeight);
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        media.setMimeType(mime != null ? mime : "image/jpeg");
        host.onMain(() -> {
            if (PictureSelectionConfig.listener == null) throw new IllegalStateException("no picker is open");
            PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
            Activity top = host.current();
            if (top instanceof PictureSelectorActivity) top.finish();
        });
        host.settle();
    }

    /**
     * crash:TEXT: an exception with TEXT escapes a thread of the app. (Under Robolectric a
     * main-thread exception ends the test's looper whatever catches it later, so the crash comes
     * from another thread, which CrashManger's default handler takes.)
     */
    public static void crash(AppHost host, String text) {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(text);
        }, "crashing-task");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        host.settle();
    }
}
