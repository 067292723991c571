/*
 * Stand-in for Qiniu's short-video SDK (uploader; not served by any reachable repository):
 * upload progress, percent as a fraction 0..1.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLUploadProgressListener {
    void onUploadProgress(String key, double percent);
}
