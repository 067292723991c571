package com.xh.library.tx.transform;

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

import com.xh.library.tx.IdRes;
import com.xh.library.tx.LayoutRes;
import com.xh.library.tx.StyleRes;
import com.xh.service.DialogCallbacks;

/**
 * The dialog used to enter the proportion
 */
public class ProportionDialog extends DialogFragment implements View.OnClickListener, DialogCallbacks {

    private EditText widthEdit;
    private EditText heightEdit;

    private ProportionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(LayoutRes.tdg_proportion, null, false);

        Bundle arg = getArguments();
        int width = arg.getInt("width", 0);
        // Missing keys default to 0, which shows as "0" in the field.
        int height = arg.getInt("height", 0);

        widthEdit = dialogView.findViewById(IdRes.et_proportion_width);
        widthEdit.setText(String.valueOf(width));
        // Puts the cursor after the prefilled text.
        widthEdit.setSelection(widthEdit.getText().length());

        heightEdit = dialogView.findViewById(IdRes.et_proportion_height);
        heightEdit.setText(String.valueOf(height));
        heightEdit.setSelection(heightEdit.getText().length());

        dialogView.findViewById(IdRes.tv_proportion_cancel).setOnClickListener(this);
        dialogView.findViewById(IdRes.tv_proportion_confirm).setOnClickListener(this);

        return dialogView;
    }

    @Override
    public void onClick(View v) {
        // The cancel button skips the listener and only closes the dialog.
        if (v.getId() == IdRes.tv_proportion_confirm){
            if (listener != null){
                String w = widthEdit.getText().toString();
                String h = heightEdit.getText().toString();
                int width = 0;
                int height = 0;
                // Both fields are needed; if either is empty both values stay 0.
                if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
                    try {
                        width = Integer.valueOf(w);
                        height = Integer.valueOf(h);
                    } catch (NumberFormatException e) {
                        width = 0;
                        height = 0;
                    }
                }
                listener.onProportionSet(width, height);
            }
        }
        // Runs for either button.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        Window w = getDialog().getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives an 864 px wide dialog.
        w.getAttributes().width = metrics.widthPixels * 8 / 10;
        w.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setGravity(Gravity.CENTER);
        // The window attributes are changed before super.onStart shows the dialog.
        super.onStart();
    }

    public void setListener(ProportionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        show(manager, "ProportionDialog");
    }

}
