/*
 * Shows a floating, frameless dialog with an image loaded by Glide from a path in the fragment
 * arguments, plus two text buttons labelled from the same arguments. A tap on either button
 * notifies the optional listener and then dismisses the dialog, and a cancel is passed on through
 * onCancel. show(manager) adds the dialog under a fixed tag.
 */
package com.xh.library.tx.transform;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xh.library.tx.IdRes;
import com.xh.library.tx.LayoutRes;
import com.xh.library.tx.StyleRes;
import com.xh.service.DialogCallbacks;

public class ShowGIFDialog extends DialogFragment implements View.OnClickListener, DialogCallbacks {

    /**
     * Stays null until setListener is called, and every callback checks for null first.
     */
    private GifDialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(LayoutRes.qdg_show_gif, null, false);

        Bundle arg = getArguments();
        // Missing keys fall back to an empty string, so an absent label leaves a blank button.
        String gifPath = arg.getString("gif_path", "");
        String leftButton = arg.getString("left_button", "");
        String rightButton = arg.getString("right_button", "");

        ImageView ivGif = dialogView.findViewById(IdRes.iv_qdg_sg_gif);
        Glide.with(this).h().load(gifPath).into(ivGif);

        TextView tvLeft = dialogView.findViewById(IdRes.tv_qdg_sg_left);
        tvLeft.setText(leftButton);
        tvLeft.setOnClickListener(this);

        TextView tvRight = dialogView.findViewById(IdRes.tv_qdg_sg_right);
        tvRight.setText(rightButton);
        tvRight.setOnClickListener(this);

        return dialogView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null){
            // Any clicked view other than the left button is treated as the right one.
            if (v.getId() == IdRes.tv_qdg_sg_left){
                listener.onLeftClick();
            } else {
                listener.onRightClick();
            }
        }
        // Dismisses even when no listener is set; the state-loss variant avoids an exception if
        // state was already saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null){
            listener.onCancel();
        }
    }

    @Override
    public void onStart() {
        Window w = getDialog().getWindow();
        // Set before super.onStart so the dialog shows centred and sized to its content.
        w.getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public void setListener(GifDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        show(manager, "ShowGIFDialog");
    }
}
