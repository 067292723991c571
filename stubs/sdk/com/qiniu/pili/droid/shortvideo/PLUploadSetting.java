/*
 * Stand-in for Qiniu's short-video SDK (uploader; not served by any reachable repository):
 * the upload settings.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLUploadSetting {
    int connectTimeoutSeconds = 10;

    public PLUploadSetting setConnectTimeout(int seconds) {
        connectTimeoutSeconds = seconds;
        return this;
    }
}
