/*
 * Lets a screen share or save a video, and gates every entry point on read and write storage
 * permission under request code 65280; on denial it shows a dialog listing the denied permissions.
 * Local videos go through CompatUri to become a content Uri, which is sent to a fixed app
 * component or to the system chooser. Video URLs go through the WeChat SDK or the Tencent QZone
 * API, both taken from the UserService a subclass supplies. Tencent results come back through
 * onActivityResult to mQQShareListener. Saving goes through MediaSaveDialog, whose result picks
 * one of two overridable hooks.
 */
package com.xh.widget.share;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xh.library.util.ToastUtils;
import com.xh.service.PermissionActivity;
import com.xh.service.PermissionCallback;
import com.xh.service.user.UserService;
import com.xh.widget.R;
import com.xh.widget.dialog.PermissionRequestDialog;
import com.xh.widget.media.CompatUri;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;

public abstract class MediaShareActivity extends PermissionActivity {

    /**
     * Called only inside granted-permission callbacks, to reach the WeChat API for moment shares
     * and the Tencent instance for QZone shares.
     */
    public abstract UserService getUserService();

    /**
     * Inserts the local video into a content Uri and sends it, with description as the text,
     * straight to a fixed WeChat component instead of a chooser.
     */
    public void shareWXFriend(final Context context, final String description, final LocalVideo localVideo) {
        requestPermissions(65280, new PermissionCallback() {
            @Override
            public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
                // The Uri is created only after both storage permissions are granted, so nothing
                // is inserted before then.
                Uri uri = CompatUri.insertVideoContent(context, localVideo);
                share(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), description, uri);
            }

            @Override
            public void onRequestPermissionsDenied(int requestCode, String[] permissions) {
                // On this path the share itself does not run; the dialog only shows which
                // permissions were refused.
                new PermissionRequestDialog.Builder(MediaShareActivity.this).requestPermissions(permissions).build().show(getFragmentManager());
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Unlike shareWXFriend, this path sends a file path or URL through the WeChat SDK rather than
     * an Android intent, and it posts to the timeline.
     */
    public void shareWXMoment(final String videoUrl, final Bitmap thumb) {
        requestPermissions(65280, new PermissionCallback() {
            @Override
            public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
                WXVideoFileObject video = new WXVideoFileObject(videoUrl);
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = getString(R.string.app_name);
                msg.description = getString(R.string.app_name);
                // The thumbnail is compressed toward 32 * 1024 = 32768 bytes; a null or recycled
                // thumb yields null thumbData.
                msg.thumbData = ShareUtil.getByteArray(thumb, 32 * 1024);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag gets the current time in milliseconds appended, so requests
                // made at different times carry different tags.
                req.transaction = "video" + System.currentTimeMillis();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                getUserService().getWxApi().sendReq(req);
            }

            @Override
            public void onRequestPermissionsDenied(int requestCode, String[] permissions) {
                new PermissionRequestDialog.Builder(MediaShareActivity.this).requestPermissions(permissions).build().show(getFragmentManager());
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Same flow as shareWXFriend, but the stream goes to a fixed QQ component.
     */
    public void shareQQ(final Context context, final String description, final LocalVideo localVideo) {
        requestPermissions(65280, new PermissionCallback() {
            @Override
            public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
                Uri uri = CompatUri.insertVideoContent(context, localVideo);
                share(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"), description, uri);
            }

            @Override
            public void onRequestPermissionsDenied(int requestCode, String[] permissions) {
                new PermissionRequestDialog.Builder(MediaShareActivity.this).requestPermissions(permissions).build().show(getFragmentManager());
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void shareQQZone(final String videoUrl) {
        requestPermissions(65280, new PermissionCallback() {
            @Override
            public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
                // The keys in this bundle are read by publishToQzone; its outcome reaches
                // mQQShareListener through onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 4);
                bundle.putString("videoPath", videoUrl);
                getUserService().getTencent().publishToQzone(MediaShareActivity.this, bundle, mQQShareListener);
            }

            @Override
            public void onRequestPermissionsDenied(int requestCode, String[] permissions) {
                new PermissionRequestDialog.Builder(MediaShareActivity.this).requestPermissions(permissions).build().show(getFragmentManager());
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The same listener instance is passed to publishToQzone and to Tencent.onActivityResultData,
     * so both ends of a QZone share report to one object.
     */
    IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * The explicit component skips the chooser; if that component is not installed, startActivity
     * throws ActivityNotFoundException to the caller.
     */
    final void share(ComponentName componentName, String subject, Uri uri) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        // The wildcard video type is paired with EXTRA_STREAM so the target app reads the video
        // from the content Uri.
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_TEXT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hand Tencent share results over to the share listener
        if (requestCode == 10103
                || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
        }

        // Called for every request code, so results not meant for Tencent still reach the base
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only opens the save dialog once storage permission is granted; the real work happens in
     * doSaveLocal.
     */
    public void saveLocal(final String saveDirPath, final String saveFileName, final String videoPath) {
        requestPermissions(65280, new PermissionCallback() {
            @Override
            public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
                doSaveLocal(saveDirPath, saveFileName, videoPath);
            }

            @Override
            public void onRequestPermissionsDenied(int requestCode, String[] permissions) {
                new PermissionRequestDialog.Builder(MediaShareActivity.this).requestPermissions(permissions).build().show(getFragmentManager());
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    final void doSaveLocal(final String saveDirPath, final String saveFileName, final String videoPath) {
        // The directory, file name and source path go to the dialog as fragment arguments under
        // fixed keys that the dialog must read back.
        MediaSaveDialog dialog = new MediaSaveDialog();
        Bundle bundle = new Bundle();
        bundle.putString("save_dir_path", saveDirPath);
        bundle.putString("save_file_name", saveFileName);
        bundle.putString("media_path", videoPath);
        dialog.setArguments(bundle);
        dialog.setOnSaveListener(new MediaSaveDialog.OnSaveListener() {
            @Override
            public void onSaveResult(File file) {
                // A returned File that does not exist on disk counts as a failure, just like null.
                if (null != file && file.exists()) {
                    onSaveLocalSuccess(file);
                } else {
                    onSaveLocalFail();
                }
            }
        });
        showDialog(dialog);
    }

    /**
     * Subclasses can override this and onSaveLocalFail; by default each shows a short toast.
     */
    protected void onSaveLocalSuccess(File file) {
        ToastUtils.show(getBaseContext(), getString(R.string.save_local_success));
    }

    protected void onSaveLocalFail() {
        ToastUtils.show(getBaseContext(), getString(R.string.save_local_fail));
    }

    /**
     * Lets the user pick any app that accepts video/mp4, passing only the stream and no text.
     */
    public void shareMore(final Context context, final LocalVideo localVideo) {
        requestPermissions(65280, new PermissionCallback() {
            @Override
            public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
                ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(MediaShareActivity.this);
                intentBuilder
                        .setType("video/mp4")
                        .setStream(CompatUri.insertVideoContent(context, localVideo))
                        .createChooserIntent();
                // startChooser builds and launches its own chooser from the builder's settings.
                intentBuilder.startChooser();
            }

            @Override
            public void onRequestPermissionsDenied(int requestCode, String[] permissions) {
                new PermissionRequestDialog.Builder(MediaShareActivity.this).requestPermissions(permissions).build().show(getFragmentManager());
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
