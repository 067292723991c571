/*
 * Finishes the permission check before sharing: if every requested permission is granted it opens
 * the share dialog, otherwise it shows a permission request dialog for the permissions passed
 * back.
 */
package com.xh.show.action;

import com.xh.service.PermissionResultListener;
import com.xh.widget.dialog.PermissionRequestDialog;

class PreviewPermissionCallback implements PermissionResultListener {

    final PreviewActivity activity;

    PreviewPermissionCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
        activity.showShareDialog();
    }

    @Override
    public void onRequestPermissionsDenied(int requestCode, String[] permissions) {
        new PermissionRequestDialog.Builder(activity)
                .requestPermissions(permissions).build().show(activity.getFragmentManager());
    }
}
