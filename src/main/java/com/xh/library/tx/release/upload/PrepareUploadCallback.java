/*
 * Handles the prepare-upload reply. On success it records the returned file name on the owning
 * uploader's video info and passes the returned token to the report-back step. On failure it calls
 * the owner's failure notification.
 */
package com.xh.library.tx.release.upload;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;

import org.json.JSONObject;

class PrepareUploadCallback implements NetResponseListener {
    final QiniuVideoUploader owner;

    PrepareUploadCallback(QiniuVideoUploader owner) {
        this.owner = owner;
    }

    @Override
    public <T> void onResponse(NetRequest<T> req, NetResult result) {
        // A cancelled request is dropped silently, so neither the next step nor the failure
        // notification runs.
        if (req.isCanceled()) {
            return;
        }
        if (result.isEnabled()) {
            JSONObject data = (JSONObject) result.getData();
            String path = data.optString("fileName");
            String token = data.optString("fileToken");
            owner.videoInfo = owner.videoInfo.withFileName(path);
            // 先回传服务器，成功后再上传到七牛
            owner.requestUploadBack(token);
        } else {
            owner.notifyFailure();
        }
    }
}
