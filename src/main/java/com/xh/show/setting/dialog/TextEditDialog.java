/*
 * Bottom sheet for editing one text value. Its arguments give "Min_Length" (default 0),
 * "Max_Length" (default 50) and the starting "Text" (default empty). CountTextWatcher trims the
 * input to maxLength and updates the counter. TextConfirmClickListener enforces minLength before
 * handing the text to the listener. The helpers read and write the package-visible fields below.
 */
package com.xh.show.setting.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.show.R;
import com.xh.show.XDialog;

public class TextEditDialog extends XDialog {
    /**
     * May be null; confirm then skips the length check and only closes the dialog.
     */
    TextSelectListener listener;
    EditText contentInput;
    TextView countView;
    int minLength;
    /**
     * Set in onCreateView; the helpers read it only after the view is built.
     */
    int maxLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text_edit, null, false);

        // getArguments() must return a bundle, or the reads below throw.
        Bundle args = getArguments();
        minLength = args.getInt("Min_Length", 0);
        maxLength = args.getInt("Max_Length", 50);
        String text = args.getString("Text", "");

        contentInput = (EditText) view.findViewById(R.id.et_dialog_text_edit);
        contentInput.setText(text);
        // Puts the caret after the starting text.
        contentInput.setSelection(text.length());
        // The watcher is added after setText, so the starting text doesn't trigger it, and the
        // counter is filled in directly below.
        contentInput.addTextChangedListener(new CountTextWatcher(this));

        countView = (TextView) view.findViewById(R.id.tv_dialog_text_edit_count);
        int count = text.length();
        countView.setText(getString(R.string.setting_input_count, String.valueOf(count), String.valueOf(maxLength)));

        view.findViewById(R.id.btn_dialog_text_edit).setOnClickListener(new TextConfirmClickListener(this));

        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        super.onStart();
    }
}
