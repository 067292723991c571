/*
 * Stand-in for Qiniu's short-video SDK (uploader; not served by any reachable repository):
 * upload result; code is the HTTP status, or -1 when no answer came.
 */
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface PLUploadResultListener {
    void onUploadVideoSuccess(JSONObject response);
    void onUploadVideoFailed(int code, String message);
}
