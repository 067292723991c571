/*
 * Floating dialog that lets the user edit a width and a height, filled in first from its
 * arguments. On confirm it hands the two parsed numbers to a listener. Both buttons dismiss the
 * dialog; a confirm with no listener only dismisses it.
 */
package com.xh.library.tx.transform.clip.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

public class ProportionDialog extends DialogFragment implements View.OnClickListener, ClickListener {
    private ProportionSelectListener listener;
    private EditText widthEdit;
    private EditText heightEdit;

    public ProportionDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless, using the floating dialog style.
        setStyle(STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResources.tdg_proportion, null, false);

        // Arguments must be set before the dialog is shown; a missing width or height key fills
        // that field with 0.
        Bundle arguments = getArguments();
        int width = arguments.getInt("width", 0);
        int height = arguments.getInt("height", 0);

        widthEdit = rootView.findViewById(ViewIds.et_proportion_width);
        widthEdit.setText(String.valueOf(width));
        // The cursor is placed at the end of the filled-in number, so typing adds to it.
        widthEdit.setSelection(widthEdit.getText().length());

        heightEdit = rootView.findViewById(ViewIds.et_proportion_height);
        heightEdit.setText(String.valueOf(height));
        heightEdit.setSelection(heightEdit.getText().length());

        rootView.findViewById(ViewIds.tv_proportion_cancel).setOnClickListener(this);
        rootView.findViewById(ViewIds.tv_proportion_confirm).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.tv_proportion_confirm && listener != null) {
            String w = widthEdit.getText().toString();
            String h = heightEdit.getText().toString();
            int quality = 0;
            int ratio = 0;

            // Both fields must be non-empty integers, or 0 and 0 are sent. For example, "16" and
            // "x" send 0, 0, because quality is assigned only after the height parses.
            if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
                try {
                    int parsedWidth = Integer.valueOf(w);
                    ratio = Integer.valueOf(h);
                    quality = parsedWidth;
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            listener.onProportionSet(quality, ratio);
        }
        // Every click, cancel included, closes the dialog; the state-loss variant does not throw
        // if the state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The window is 80% of the screen width, so a 1080 px screen gives 864, and the height
        // wraps the content.
        dialogWindow.getAttributes().width = dm.widthPixels * 8 / 10;
        dialogWindow.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public void setListener(ProportionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fgtMgr) {
        // Shows the dialog under the fixed tag "ProportionDialog".
        show(fgtMgr, "ProportionDialog");
    }
}
