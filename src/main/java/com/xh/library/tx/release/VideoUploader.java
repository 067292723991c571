/*
 * Upload job contract: a start call, a listener, a busy check and cancel.
 */
package com.xh.library.tx.release;

/**
 * 视频上传
 */
public interface VideoUploader {

    void start();

    void setUploadListener(UploadListener listener);

    boolean isUploading();

    void cancel();

}
