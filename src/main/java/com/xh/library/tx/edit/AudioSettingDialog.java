/*
 * Dialog that builds its audio controls from a layout, seeds the sliders from its arguments and
 * reports each slider change to an AudioSettingListener. The original-volume slider is always
 * shown. The music volume and music start sliders appear only when a "bgm_volume" argument exists,
 * and the start position is converted between long time values and int slider units.
 */
package com.xh.library.tx.edit;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

/**
 * 音频设置对话框
 * <p>
 * 对话框的部分参数通过{@link #getArguments()}传递
 * <p>
 *     变量key<br />
 *     初始原声音量："original_volume"<br />
 *     初始背景音乐音量: "bgm_volume" (如果***没有***该参数，则不显示背景音乐选项)<br />
 *     背景音乐索引："bgm_index"<br />
 *     背景音乐索引最大值："bgm_index_max"<br />
 * </p>
 *
 */
public class AudioSettingDialog extends LongProgressDialog implements SeekBar.OnSeekBarChangeListener, ClickListener {

    /**
     * Optional receiver; while it is null, slider changes are dropped.
     */
    private AudioSettingListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.qdg_audio_setting, null, false);

        // Arguments must be set before the view is created, because they are read here without a
        // null check.
        Bundle args = getArguments();
        // Falls back to 100 when the key is absent.
        int originalVolume = args.getInt("original_volume", 100);

        SeekBar sbOriVolume = ((SeekBar) view.findViewById(ViewIds.sb_audio_setting_original));
        // Progress is set before this dialog becomes the listener, so the initial values are not
        // reported back as changes.
        sbOriVolume.setProgress(originalVolume);
        sbOriVolume.setOnSeekBarChangeListener(this);

        // The key's presence, not its value, decides whether the music rows are shown.
        if (args.containsKey("bgm_volume")) {
            SeekBar sbBgmVolume = ((SeekBar) view.findViewById(ViewIds.sb_audio_setting_bgm));
            sbBgmVolume.setProgress(args.getInt("bgm_volume", 100));
            sbBgmVolume.setOnSeekBarChangeListener(this);

            SeekBar sbBgmIndex = ((SeekBar) view.findViewById(ViewIds.sb_audio_setting_bgm_index));
            long bgmIndexMax = args.getLong("bgm_index_max", 0);
            // The time scale is set from the maximum before either unscale call, so the max and
            // the initial position convert the same way.
            updateTimeScale(bgmIndexMax);
            sbBgmIndex.setMax((int) unscale(bgmIndexMax));
            sbBgmIndex.setProgress((int) unscale(args.getLong("bgm_index", 0)));
            sbBgmIndex.setOnSeekBarChangeListener(this);
        } else {
            // Both music rows are hidden, so their sliders never report changes.
            view.findViewById(ViewIds.ll_audio_setting_bgm).setVisibility(View.GONE);
            view.findViewById(ViewIds.ll_audio_setting_bgm_index).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The fromUser flag is ignored, so any progress change after the listener is attached is
     * forwarded. The slider's id decides which callback receives it.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (listener == null) {
            return;
        }
        int id = seekBar.getId();
        if (id == ViewIds.sb_audio_setting_original) {
            listener.onVideoVolumeChanged(seekBar.getProgress());
        } else if (id == ViewIds.sb_audio_setting_bgm) {
            listener.onBgmVolumeChanged(seekBar.getProgress());
        } else if (id == ViewIds.sb_audio_setting_bgm_index) {
            // Converted back through scale so the listener receives a start time rather than
            // slider units.
            listener.onBgmStartChanged(scale(seekBar.getProgress()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setListener(AudioSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        // Shown under a fixed tag.
        show(manager, "AudioSettingDialog");
    }
}
