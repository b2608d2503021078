package com.taltatia.cicloud.common.custom.upload;

/**
 * One file to upload: its local path, the remote directory and the per-file callback.
 */
public abstract class BaseUploadOptions {
    String path;
    String ossPath;
    UploadCallback callback;

    /**
     * Per-file result, delivered on the main thread.
     */
    public interface UploadCallback {
        void success(String url);

        void failure(String msg);

        void progress(int progress);
    }
}
