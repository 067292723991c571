/*
 * A frameless, centered dialog for typing sticker text. It opens with the "text" argument already
 * in the editor, and either button closes it. Only the confirm button reports the edited text,
 * through an optional TextConfirmListener.
 */
package com.xh.library.tx.edit.sticker.text;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

public class StickerTextDialog extends DialogFragment implements View.OnClickListener, ClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument bundle or missing "text" entry starts the editor empty; the caret is
        // placed after any existing text.
        View view = inflater.inflate(LayoutResources.qdg_sticker_text, null, false);
        Bundle arguments = getArguments();
        String curText = "";
        if (arguments != null) {
            curText = arguments.getString("text", "");
        }
        textEditor = view.findViewById(ViewIds.et_qdg_sticker_text);
        textEditor.setText(curText);
        textEditor.setSelection(curText.length());
        view.findViewById(ViewIds.tv_qdg_sticker_text_cancel).setOnClickListener(this);
        view.findViewById(ViewIds.tv_qdg_sticker_text_confirm).setOnClickListener(this);
        return view;
    }

    private TextConfirmListener confirmListener;
    /**
     * Assigned in onCreateView, so onClick can read the final text only after the view has been
     * created.
     */
    private EditText textEditor;

    @Override
    public void onClick(View v) {
        // The text is delivered before the dismiss below, so the listener gets it while the dialog
        // is still open; cancel goes straight to the dismiss.
        if (v.getId() == ViewIds.tv_qdg_sticker_text_confirm && confirmListener != null) {
            confirmListener.onTextConfirmed(textEditor.getText().toString());
        }
        // Allows state loss, so a click that arrives after the host has saved its state still
        // closes the dialog.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        // Size and gravity are set before super.onStart, which shows the dialog, so it appears
        // wrap-sized in the center.
        Window window = getDialog().getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public void setConfirmListener(TextConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "StickerTextDialog");
    }
}
