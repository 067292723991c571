/*
 * Handles the report-back reply. It continues to the file upload with the token captured at
 * construction, or reports failure to the owner.
 */
package com.xh.library.tx.release.upload;

import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;

class UploadBackCallback implements NetResponseListener {
    final QiniuVideoUploader owner;
    final String fileToken;

    UploadBackCallback(QiniuVideoUploader owner, String uptoken) {
        this.owner = owner;
        this.fileToken = uptoken;
    }

    @Override
    public <T> void onResponse(NetRequest<T> req, NetResult result) {
        if (result.isEnabled()) {
            owner.uploadFile(fileToken);
        } else {
            owner.notifyFailure();
        }
    }
}
