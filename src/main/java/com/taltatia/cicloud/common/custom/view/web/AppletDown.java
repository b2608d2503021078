/*
 * Keeps a local copy of a zipped HTML bundle described by an AppletModel and reports where to load
 * it. The copy lives under the app's files directory in apple/<name>, with the extracted pages in
 * html and the bundle's checksum in md5.txt. startDownload either reuses that copy when the stored
 * checksum matches the model, or clears the folder and starts a download. Completion then flows
 * back through the DownloadUtils callbacks, which verify, unzip and record the checksum. Set the
 * OnAppleLoadingListener before calling startDownload, or the result is silently dropped.
 */
package com.taltatia.cicloud.common.custom.view.web;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.taltatia.cicloud.common.custom.view.web.model.AppletModel;
import com.taltatia.cicloud.common.utils.DownloadUtils;
import com.taltatia.cicloud.common.utils.FileUtils;
import com.taltatia.cicloud.common.utils.ZipUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppletDown implements DownloadUtils.OnDownloadListener {
    private AppletModel model;
    private Application app;
    private File rootFile;
    File md5File;
    private File htmlRoot;
    private File loadFile;

    /**
     * Only builds the File paths from the model name; nothing is created on disk until
     * startDownload runs.
     */
    public AppletDown(AppletModel model, Application app) {
        this.model = model;
        this.app = app;
        this.rootFile = new File(app.getFilesDir(), "apple/" + model.getName());
        md5File = new File(rootFile, "md5.txt");
        htmlRoot = new File(rootFile, "/html");

    }

    /**
     * Returns true only when the model has a non-empty checksum that exactly equals the text of
     * md5.txt, so a model without a checksum is downloaded again on every call.
     */
    private boolean compareMd5() {
        if (TextUtils.isEmpty(model.getMd5())) return false;
        if (md5File.exists()) {
            return model.getMd5().equals(FileUtils.fileToString(md5File));
        }
        return false;
    }

    /**
     * A cache hit calls the listener synchronously and leaves the disk alone; a miss deletes the
     * whole root folder, old pages and md5.txt included, before downloading into
     * download/html.zip.
     */
    public void startDownload(CompositeDisposable compositeDisposable) {
        if (compareMd5()) {
            if (onAppleLoadingListener != null) {
                onAppleLoadingListener.onSuccess(getBaseUrl(), getHtml());
            }
            return;
        }
        FileUtils.DeleteFile(rootFile, null);
        //创建文件夹
        FileUtils.createOrExistsDir(new File(rootFile, "download"));
        loadFile = new File(rootFile, "download/html.zip");
        DownloadUtils.download(compositeDisposable,
                               model.getUploadPath(),
                               loadFile.getAbsolutePath(), this);

    }

    @Override
    public void onSuccess(File file) {

        // Checks loadFile rather than the file argument, trimming the expected checksum and
        // ignoring case; a model with an empty checksum skips verification entirely.
        try {
            String md5 = model.getMd5();
            if (!TextUtils.isEmpty(md5) && !md5.trim().equalsIgnoreCase(fileMd5(loadFile))) {
                throw new IOException("md5 mismatch");
            }
            ZipUtils.unzipFile(loadFile, htmlRoot);

        } catch (IOException e) {

            if (onAppleLoadingListener != null) {
                onAppleLoadingListener.onFail(e.getMessage());
            }
            return;

        }
        // The checksum is recorded only after unzipping succeeds, so a failed unzip is not
        // mistaken for a valid cache next time.
        FileUtils.insertToFileWrite(md5File, model.getMd5());
        if (onAppleLoadingListener != null) {
            onAppleLoadingListener.onSuccess(getBaseUrl(), getHtml());
        }

    }

    /**
     * Reads the file in 8 KB chunks and writes each digest byte as two lowercase hex digits (byte
     * -1 gives "ff", byte 10 gives "0a"), producing 32 characters.
     */
    private static String fileMd5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private String getBaseUrl() {
        return Uri.fromFile(htmlRoot)
                .toString() + "/";
    }

    private String getHtml() {
        String href = model.getHref();
        // Falls back to index.html when the model gives no href.
        return TextUtils.isEmpty(href) ? "index.html" : href;
    }


    @Override
    public void onFail(String msg) {
        if (onAppleLoadingListener != null) {
            onAppleLoadingListener.onFail(msg);
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    private OnAppleLoadingListener onAppleLoadingListener;

    public void setOnAppleLoadingListener(OnAppleLoadingListener onAppleLoadingListener) {
        this.onAppleLoadingListener = onAppleLoadingListener;
    }

    public interface OnAppleLoadingListener {
        void onSuccess(String baseUrl, String html);

        void onFail(String msg);
    }

}
