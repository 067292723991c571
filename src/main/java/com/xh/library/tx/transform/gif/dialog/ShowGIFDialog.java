/*
 * Shows a floating dialog with an animated GIF loaded by Glide and two text buttons, all
 * configured from the fragment's argument Bundle. Callers set arguments and an optional listener,
 * then call show(manager). A button tap notifies the listener and then dismisses the dialog. A
 * cancel, such as back or an outside touch, reports onCancel instead.
 */
package com.xh.library.tx.transform.gif.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

public class ShowGIFDialog extends DialogFragment implements View.OnClickListener, ClickListener {

    /**
     * Optional; when null, taps and cancels still close the dialog but notify no one.
     */
    private GIFDialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutResources.qdg_show_gif, null, false);

        // Arguments must be set before showing, or this Bundle is null and the reads below throw;
        // missing keys fall back to empty strings.
        Bundle args = getArguments();

        String gifPath = args.getString("gif_path", "");
        String leftButtonText = args.getString("left_button", "");
        String rightButtonText = args.getString("right_button", "");

        ImageView imageView = (ImageView) root.findViewById(ViewIds.iv_qdg_sg_gif);
        Glide.with(this).asGif().load(gifPath).into(imageView);

        TextView leftButton = (TextView) root.findViewById(ViewIds.tv_qdg_sg_left);
        leftButton.setText(leftButtonText);
        leftButton.setOnClickListener(this);

        TextView rightButton = (TextView) root.findViewById(ViewIds.tv_qdg_sg_right);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // Only the left button's id is checked, so any other clicked view, in practice the
            // right button, is reported as a right click.
            if(v.getId() == ViewIds.tv_qdg_sg_left) {
                listener.onLeftClick();
            } else {
                listener.onRightClick();
            }
        }
        // Runs whether or not a listener is set; a programmatic dismiss does not trigger onCancel,
        // so a tap is reported only once.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onStart() {
        // Size and gravity are set before super.onStart so they are in place when the dialog
        // window appears.
        Window window = getDialog().getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public void setListener(GIFDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager, "ShowGIFDialog");
    }
}
