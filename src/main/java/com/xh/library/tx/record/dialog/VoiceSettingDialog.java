/*
 * Dialog fragment, full width and anchored at the bottom, with three voice controls: a volume seek
 * bar and two horizontal lists where one item can be picked, one of reverb names and one of
 * voice-change names. Starting values come from the fragment arguments. Each list has its own
 * VoiceSettingAdapter, and picks reach the VoiceSettingListener given to setListener through
 * VoiceReverbItemListener and VoiceChangeItemListener. The seek bar reports through
 * VoiceVolumeSeekListener.
 */
package com.xh.library.tx.record.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.TxIds;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

public class VoiceSettingDialog extends DialogFragment implements ClickListener {

    /**
     * Package-private so the item listeners can read it; when it is null, picks are dropped.
     */
    VoiceSettingListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(LayoutResources.tdg_voice_setting, null, false);

        Resources resources = getActivity().getResources();

        // Obtain items from bundle

        Bundle arguments = getArguments();

        // Missing keys fall back to volume 100, the midpoint of the 0 to 200 bar, and to index 0
        // in both lists; the bundle itself must be present.
        int volume = arguments.getInt("voice_volume", 100);
        int reverb = arguments.getInt("voice_reverb", 0);
        int change = arguments.getInt("voice_change", 0);

        // Obtain voice volume seek-bar

        SeekBar seekBar = (SeekBar) view.findViewById(ViewIds.sb_voice_setting_volume);
        // The max is set before the progress, so a starting value above the default max of 100,
        // such as 150, is not clamped.
        seekBar.setMax(200);
        seekBar.setProgress(volume);

        // The listener is attached after the starting progress, so that value is not reported back
        // as a change.
        seekBar.setOnSeekBarChangeListener(new VoiceVolumeSeekListener(this));

        // Obtain voice reverb list

        RecyclerView reverbList = (RecyclerView) view.findViewById(ViewIds.rv_voice_setting_reverb);
        reverbList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        String[] items = resources.getStringArray(TxIds.tx_voice_reverb);
        VoiceSettingAdapter adapter = new VoiceSettingAdapter(getActivity(), items, reverb);
        adapter.setItemListener(new VoiceReverbItemListener(this));

        reverbList.setAdapter(adapter);

        // Obtain voice change list

        RecyclerView changeList = (RecyclerView) view.findViewById(ViewIds.rv_voice_setting_change);
        changeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // The items variable and adapter are reused for the second list; the first list keeps its
        // own adapter instance and selection.
        items = resources.getStringArray(TxIds.tx_voice_change);
        adapter = new VoiceSettingAdapter(getActivity(), items, change);
        adapter.setItemListener(new VoiceChangeItemListener(this));

        changeList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onStart() {

        // Size and gravity are written before super.onStart(), which shows the dialog, so it opens
        // full width at the bottom.
        Window window = getDialog().getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        super.onStart();
    }

    public void setListener(VoiceSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "VoiceSettingDialog");
    }
}
