/*
 * A frameless dialog fragment, full width and anchored to the bottom, that offers a single
 * change-image action. Its layout is inflated without a parent. onStart adjusts the window before
 * the base start runs. The listener set through setChangeImageListener is read by
 * ChangeImageClickListener when the item is tapped.
 */
package com.xh.library.tx.edit.mark;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

public class WaterMarkDialog extends DialogFragment implements ClickListener {

    ChangeImageListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the floating dialog theme; it is set in onCreate, before the dialog
        // is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dialog = inflater.inflate(LayoutResources.tdg_water_mark, null, false);

        // 添加Item点击事件
        View wm_changeImage = dialog.findViewById(ViewIds.tv_wm_change_image);
        // The click handler keeps a reference to this fragment so it can reach the listener and
        // dismiss it.
        wm_changeImage.setOnClickListener(new ChangeImageClickListener(this));

        return dialog;
    }

    @Override
    public void onStart() {

        Window w = getDialog().getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Width fills the screen and height wraps the content; with bottom gravity this gives a
        // bottom sheet shape.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setGravity(Gravity.BOTTOM);

        // The window is adjusted before super.onStart shows the dialog.
        super.onStart();
    }

    public void setChangeImageListener(ChangeImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        // A fixed tag, so the fragment can be looked up by this name in the manager.
        show(manager, "WaterMarkDialog");
    }
}
