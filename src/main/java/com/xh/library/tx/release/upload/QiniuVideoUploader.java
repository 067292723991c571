/*
 * Uploads the video of a media record and reports start, progress, success and failure to one
 * optional UploadListener. start() works on a copy taken from mediaInfo and sends a prepare
 * request. requestUploadBack, uploadFile and notifyFailure are package-private so that the
 * callback objects built with this can drive the later steps. The uploading flag is shared by
 * every path: markUploading sets it, and notifySuccess, notifyFailure and cancel clear it. Each
 * request goes into tasks so that cancel can reach it.
 */
package com.xh.library.tx.release.upload;

import android.content.Context;

import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;
import com.xh.library.net.request.NetRequest;
import com.xh.library.tx.release.UploadListener;
import com.xh.library.tx.release.VideoUploader;
import com.xh.service.database.MediaInfo;
import com.xh.service.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频上传功能
 */
public class QiniuVideoUploader implements PLUploadProgressListener, PLUploadResultListener,
        VideoUploader {
    private MediaInfo mediaInfo;
    private Context context;
    private UserInfo user;
    private UploadListener listener;
    private PLShortVideoUploader uploader;
    private boolean uploading;

    /**
     * Holds every request this uploader has issued so that cancel() can stop any that are still
     * running.
     */
    private List<NetRequest> tasks = new ArrayList<>();

    MediaInfo videoInfo;

    public QiniuVideoUploader(Context context, UserInfo user, MediaInfo mediaInfo) {
        this.context = context;
        this.user = user;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // A second start() while busy is ignored, so only one upload chain runs at a time.
        if (isUploading()) {
            return;
        }
        videoInfo = mediaInfo.copy();
        // A resStatus of "2" counts as already uploaded, so success is reported at once, without
        // any request and without onUploadStart.
        if ("2".equals(videoInfo.resStatus)) {
            notifySuccess();
            return;
        }

        markUploading();
        requestPrepareUpload("2");
    }

    @Override
    public boolean isUploading() {
        return uploading;
    }

    @Override
    public void cancel() {
        for (NetRequest req : tasks) {
            req.cancel();
        }
        if (uploader != null) {
            uploader.cancelUpload();
        }
        // No listener callback is made on cancel. Only the flag is cleared.
        uploading = false;
    }

    private void requestPrepareUpload(String resType) {
        // videoInfo is replaced by the result of withUserStatus, and that result is the record
        // later sent by requestUploadBack.
        videoInfo = videoInfo.withUserStatus(user.getAccountId(), resType);

        PrepareUploadRequest req = new PrepareUploadRequest(user);
        req.setResponseListener(new PrepareUploadCallback(this));
        tasks.add(req);
        req.execute();
    }

    final void requestUploadBack(String fileToken) {
        UploadBackRequest backRequest = new UploadBackRequest(user, videoInfo);
        backRequest.setResponseListener(new UploadBackCallback(this, fileToken));
        tasks.add(backRequest);
        backRequest.execute();
    }

    final void uploadFile(String uptoken) {
        // The SDK uploader is built once and then reused, so its timeout and listeners are
        // registered only the first time.
        if (uploader == null) {
            PLUploadSetting setting = new PLUploadSetting();
            setting.setConnectTimeout(10);
            uploader = new PLShortVideoUploader(context, setting);
            uploader.setUploadProgressListener(this);
            uploader.setUploadResultListener(this);
        }
        uploader.startUpload(videoInfo.path, videoInfo.fileName, uptoken);
    }

    @Override
    public void onUploadProgress(String key, double v) {
        // The fraction is scaled and truncated. For example, 0.457 becomes 45.
        reportProgress((int) (v * 100));
    }

    @Override
    public void onUploadVideoSuccess(JSONObject resp) {
        notifySuccess();
    }

    @Override
    public void onUploadVideoFailed(int response, String resp) {
        // The response code and message are dropped. The listener only gets the record.
        notifyFailure();
    }

    private void markUploading() {
        uploading = true;

        if (listener != null) {
            listener.onUploadStart();
        }
    }

    private void reportProgress(int progress) {
        if (listener != null) {
            listener.onUploadProgress(progress);
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onUploadSuccess(videoInfo);
        }

        // The flag is cleared only after the listener returns, so isUploading() is still true
        // inside onUploadSuccess, and a start() called there returns early.
        uploading = false;
    }

    final void notifyFailure() {
        if (listener != null) {
            listener.onUploadError(videoInfo);
        }

        uploading = false;
    }
}
