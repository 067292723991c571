/*
 * Permission prompt built on CustomDialog whose message lists the requested permissions. The
 * Builder presets the cancel and settings button labels. requestPermissions turns an array of
 * permission strings into the message text, and build() attaches a listener so the right button
 * opens the system settings screen. If requestPermissions is never called, the message falls back
 * to an empty string.
 */
package com.xh.widget.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.xh.widget.R;

/**
 * 功能描述：权限申请Dialog
 */
public class PermissionRequestDialog extends CustomDialog {

    /**
     * This constant hides CustomDialog.NAME, so this dialog is added under its own fragment tag.
     */
    public static final String NAME = "PermissionRequestDialog";

    @Override
    public void show(FragmentManager manager) {
        show(manager, NAME);
    }

    /**
     * Returns the string resource that describes each of the four mapped permissions, or -1 for
     * any other name.
     */
    static int getPermissionDescId(String permission) {
        switch (permission) {
            case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                return R.string.wg_permission_storage_r;
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.wg_permission_storage_w;
            case android.Manifest.permission.CAMERA:
                return R.string.wg_permission_camera;
            case android.Manifest.permission.RECORD_AUDIO:
                return R.string.wg_permission_record;
            default:
                return -1;//应用未使用到的权限
        }
    }

    public static class Builder {

        Context mmContext;
        private Bundle mmArgs;

        public Builder(Context context) {
            mmContext = context;
            mmArgs = new Bundle();
            // Labels are read from the context once, so the Builder's context must be valid at
            // construction.
            mmArgs.putString(CustomDialog.KEY_LEFT_BUTTON, mmContext.getString(R.string.wg_permission_cancel));
            mmArgs.putString(CustomDialog.KEY_RIGHT_BUTTON, mmContext.getString(R.string.wg_permission_setting));
        }

        public Builder requestPermissions(String[] permissions) {
            // The message is built as title, then one entry per permission, then a closing tip.
            // For example, {CAMERA, "a.b"} gives the title, the camera text, the fixed prefix
            // followed by "a.b" and a newline, and then the tip.
            StringBuffer sb = new StringBuffer(mmContext.getString(R.string.wg_permission_title));
            for (String permission : permissions) {
                int resId = getPermissionDescId(permission);
                // Any unmapped permission, including a duplicate, adds its own line, and the raw
                // permission string is printed there.
                if (resId > 0) {
                    sb.append(mmContext.getString(resId));
                } else {
                    sb.append("\t&#183;&#160;&#160;").append(permission).append("\n");
                }
            }
            sb.append(mmContext.getString(R.string.wg_permission_tip));
            mmArgs.putString(CustomDialog.KEY_CONTENT, sb.toString());
            return this;
        }

        public PermissionRequestDialog build() {
            PermissionRequestDialog dialog = new PermissionRequestDialog();
            dialog.setArguments(mmArgs);
            // The left button needs no action, because CustomDialog.onClick dismisses the dialog
            // after calling either method.
            dialog.setOnSelectedListener(new OnSelectedListener() {
                @Override
                public void onSelectLeft() {
                }

                @Override
                public void onSelectRight() {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // A non-activity context has no task to start the settings screen in, so
                    // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                    if (!(mmContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mmContext.startActivity(intent);
                }
            });
            return dialog;
        }
    }
}
