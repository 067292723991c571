/*
 * Bottom-anchored chooser with a camera button and a picture button. Each button's listener reads
 * this dialog's package-visible listener field, reports its own code (1 or 2) and closes the
 * dialog. Unlike the other edit dialogs, it reads no arguments.
 */
package com.xh.show.setting.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.show.R;
import com.xh.show.XDialog;

public class HeaderEditDialog extends XDialog {
    /**
     * May be null; the buttons then only close the dialog.
     */
    HeaderSelectListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_header_edit, null, false);

        view.findViewById(R.id.btn_dialog_header_edit_camera).setOnClickListener(new CameraClickListener(this));
        view.findViewById(R.id.btn_dialog_header_edit_picture).setOnClickListener(new PictureClickListener(this));
        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, height fitted to the content, docked at the bottom.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        super.onStart();
    }
}
