/*
 * Dialog fragment that shows one text message, with its text and alignment taken from the argument
 * bundle, and closes when its one button is tapped.
 */
package com.xh.library.tx.router;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

/**
 * 提示Dialog，参数：tip 提示内容，gravity 内容对齐方式
 */
public class TipDialog extends DialogFragment implements ClickListener, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because setStyle has to run before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(LayoutResources.tdg_tip, null, false);
        Bundle args = getArguments();
        TextView content = (TextView) dialog.findViewById(ViewIds.tv_tip_content);
        // Missing keys fall back to empty text and centred alignment.
        content.setText(args.getString("tip", ""));
        content.setGravity(args.getInt("gravity", Gravity.CENTER));
        dialog.findViewById(ViewIds.tv_tip_get).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing with state loss allowed keeps a tap that arrives after state is saved from
        // throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager) {
        // Shows under a fixed tag.
        show(manager, "TipDialog");
    }
}
