/*
 * Callbacks an uploader reports to: a start, progress values, and then success or error with the
 * media record.
 */
package com.xh.library.tx.release;

import com.xh.service.database.MediaInfo;

/**
 * 上传监听器
 */
public interface UploadListener {

    void onUploadStart();

    void onUploadProgress(int progress);

    /**
     * 上传成功回调
     */
    void onUploadSuccess(MediaInfo info);

    /**
     * 上传失败回调
     */
    void onUploadError(MediaInfo info);
}
