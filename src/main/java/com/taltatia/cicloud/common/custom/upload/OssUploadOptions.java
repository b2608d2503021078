/*
 * Chained setters filling the inherited path, remote directory and callback; newInstance is a
 * plain constructor call and each setter returns the same object, so unset fields stay null.
 */
package com.taltatia.cicloud.common.custom.upload;

public class OssUploadOptions extends BaseUploadOptions {

    public static OssUploadOptions newInstance() {
        return new OssUploadOptions();
    }

    public OssUploadOptions setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Remote directory, e.g. "user/avatar" or "reward/fb/img/"; surrounding slashes are ignored.
     */
    public OssUploadOptions setOssPath(String ossPath) {
        this.ossPath = ossPath;
        return this;
    }

    public OssUploadOptions setCallback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }
}
