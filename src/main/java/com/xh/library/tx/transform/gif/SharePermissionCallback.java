/*
 * Handles the result of a permission request made to share the image at path. When every
 * permission is granted it opens the system share chooser for that image. When any is denied it
 * shows a dialog that asks again for only the denied permissions.
 */
package com.xh.library.tx.transform.gif;

import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;

import com.xh.service.PermissionResultListener;
import com.xh.widget.dialog.PermissionRequestDialog;
import com.xh.widget.media.CompatUri;

class SharePermissionCallback implements PermissionResultListener {

    final MakeGIFActivity activity;

    final String path;

    SharePermissionCallback(MakeGIFActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onRequestPermissionsAllGranted(int requestCode, String[] perms) {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
        builder.setType("image/*");
        // The shared stream is the Uri that CompatUri.insertMediaContent returns for path in the
        // external images collection.
        builder.setStream(CompatUri.insertMediaContent(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path));
        builder.createChooserIntent();
        builder.startChooser();
    }

    @Override
    public void onRequestPermissionsDenied(int requestCode, String[] deniedPerms) {
        new PermissionRequestDialog.Builder(activity)
                .requestPermissions(deniedPerms)
                .build()
                .show(activity.getFragmentManager());
    }
}
