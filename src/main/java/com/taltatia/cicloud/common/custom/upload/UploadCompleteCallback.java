package com.taltatia.cicloud.common.custom.upload;

/**
 * Result of Upload.uploadAll, delivered on the main thread.
 */
public interface UploadCompleteCallback {
    /**
     * @param uploaded files finished so far
     * @param all      files in the batch
     */
    void progress(int uploaded, int all);

    void completed();

    /**
     * @param code    number of files uploaded before the failure
     * @param message reason of the failure
     */
    void fail(int code, String message);
}
