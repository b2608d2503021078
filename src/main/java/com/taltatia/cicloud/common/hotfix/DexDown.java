/*
 * Downloads a patch APK into a private folder and keeps it only when its MD5 matches the expected
 * value. startDownload returns early when hox/md5.txt already holds the expected hash. Otherwise
 * it empties the download folder and fetches the file to download/dexjava.apk. onSuccess then
 * hashes the file: a mismatch wipes the download folder, and a match writes download/md5.txt
 * beside the APK. HoxManger.init later promotes that pair into hox.
 */
package com.taltatia.cicloud.common.hotfix;

import android.content.Context;
import android.text.TextUtils;

import com.taltatia.cicloud.common.utils.DownloadUtils;
import com.taltatia.cicloud.common.utils.FileUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DexDown implements DownloadUtils.OnDownloadListener {
    private Context context;
    private File rootFile;
    private DexDownModel dexDownModel;
    public DexDown(DexDownModel dexDownModel, Context context){
        this.dexDownModel = dexDownModel;
        this.context = context;
        rootFile = new File(context.getFilesDir(), "plugin_hox");
    }

    /**
     * The stored hash and the expected hash are compared with exact, case-sensitive equality; a
     * missing hash or a missing file means a download is needed.
     */
    private boolean compareMd5(){
        if(TextUtils.isEmpty(dexDownModel.getMd5())){
            return false;
        }
        File md5 = new File(rootFile, "hox/md5.txt");
        if(md5.exists()){
            return dexDownModel.getMd5().equals(FileUtils.fileToString(md5));
        }
        return false;
    }

    public void startDownload(CompositeDisposable d){
        if(compareMd5()){
            return;
        }
        File files = new File(rootFile, "download");
        // The folder is emptied before each download so a partial earlier file cannot be mistaken
        // for this one.
        FileUtils.DeleteFile(files, null);//删除缓存文件
        FileUtils.createOrExistsDir(files);//创建文件夹
        File dexFile = new File(rootFile, "download/dexjava.apk");
        DownloadUtils.download(d, dexDownModel.getPath(), dexFile.getAbsolutePath(), this);
    }

    @Override
    public void onSuccess(File file) {
        String expected = dexDownModel.getMd5();
        File dexFile = new File(rootFile, "download/dexjava.apk");
        String actual = fileMd5(dexFile);
        // An expected value of "ABC..." still matches a computed "abc..." because the expected
        // value is trimmed and the comparison ignores case.
        if (TextUtils.isEmpty(expected) || actual == null || !actual.equalsIgnoreCase(expected.trim())) {
            FileUtils.DeleteFile(new File(rootFile, "download"), null);
            return;
        }
        // The marker is written last, so the APK and md5.txt only exist together after
        // verification succeeds.
        File md5 = new File(rootFile, "download/md5.txt");
        FileUtils.insertToFileWrite(md5, dexDownModel.getMd5());
    }

    /**
     * Streams the file in 8192-byte blocks and returns 32 lowercase hex characters, two per digest
     * byte (0x0a becomes "0a"); it returns null if the file is missing or cannot be read.
     */
    private static String fileMd5(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFail(String msg) {

    }
}
