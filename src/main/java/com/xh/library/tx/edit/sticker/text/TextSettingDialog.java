/*
 * Settings dialog for a text sticker that edits its time range, color and wording. Range bar
 * changes, swatch picks and text edits each go through a small helper that reports to the optional
 * TextSettingListener. Open it with showWithText, which supplies the time values and the text the
 * view reads.
 */
package com.xh.library.tx.edit.sticker.text;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.edit.sticker.SettingDialog;
import com.xh.widget.range.RangeSeekBar;

public class TextSettingDialog extends SettingDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.qdg_sticker_text_setting, null, false);
        Bundle arguments = getArguments();
        RangeSeekBar rangeSeekBar = view.findViewById(ViewIds.rsb_st_setting);
        setupRangeBar(rangeSeekBar, arguments);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new TextRangeChangeListener(this));
        RecyclerView ryColor = view.findViewById(ViewIds.rv_st_setting);
        ryColor.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        TextColorAdapter adapter = new TextColorAdapter(getActivity());
        adapter.setColorSelectListener(new ColorPickForwarder(this));
        ryColor.setAdapter(adapter);
        // Arguments are read without a null check, so they must already be set, as showWithText
        // does.
        String curText = arguments.getString("text", "");
        EditText etText = view.findViewById(ViewIds.et_st_setting);
        // The initial text is set before the watcher is attached, so loading it reports no change.
        etText.setText(curText);
        etText.addTextChangedListener(new SettingTextWatcher(this));
        return view;
    }

    /**
     * Package-visible so the forwarding helpers can reach it; it may be null.
     */
    TextSettingListener listener;

    public void setListener(TextSettingListener listener) {
        this.listener = listener;
    }

    public void showWithText(FragmentManager fm, String text, long duration, long star, long end) {
        // Arguments are set before show, so onCreateView finds the time values and the text.
        Bundle arguments = createArguments(duration, star, end);
        arguments.putString("text", text);
        setArguments(arguments);
        show(fm, "TextSettingDialog");
    }
}
