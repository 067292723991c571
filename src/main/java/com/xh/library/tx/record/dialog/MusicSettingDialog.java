/*
 * Bottom-anchored dialog with one SeekBar, whose max is the music_duration argument (default 100).
 * It hands the music_start argument (default 0) to a posted MusicProgressRunnable. The
 * package-level setMusicStart, onClearClicked and onResetClicked forward to the
 * MusicSettingListener only when one is set. The SeekBar and the clear and reset views get helper
 * listeners built with this dialog.
 */
package com.xh.library.tx.record.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

/// dialog for set music position
public class MusicSettingDialog extends DialogFragment implements ClickListener{

    private MusicSettingListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.qdg_music_setting, null, false);
        Bundle args = getArguments();

        int startTime = args.getInt("music_start", 0);
        int duration = args.getInt("music_duration", 100);

        SeekBar indexBar = (SeekBar) view.findViewById(ViewIds.sb_music_setting_index);
        indexBar.setMax(duration);
        // post defers the runnable to a later UI-thread message instead of running it during
        // inflation; setMax has already applied the duration, so for example duration 30 makes the
        // range 0-30.
        indexBar.post(new MusicProgressRunnable(this, indexBar, startTime));
        indexBar.setOnSeekBarChangeListener(new MusicSeekBarListener(this));

        view.findViewById(ViewIds.tv_music_setting_clear).setOnClickListener(new MusicPlayClickListener(this));
        view.findViewById(ViewIds.tv_music_setting_reset).setOnClickListener(new MusicPauseClickListener(this));
        return view;
    }

    final void setMusicStart(int musicStart) {
        if (listener != null) {
            listener.onProgressChanged(musicStart);
        }
    }

    final void onClearClicked() {
        if (listener != null) {
            // Clear is paired with onPlay and reset with onPause. Both paths then dismiss the
            // dialog even if no listener is set.
            listener.onPlay();
        }
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
        // where dismiss() would throw.
        dismissAllowingStateLoss();
    }

    final void onResetClicked() {
        if (listener != null) {
            listener.onPause();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        // Full width and bottom gravity are set before super.onStart() shows the window.
        Window window = getDialog().getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    public void setListener(MusicSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fm) {
        show(fm, "MusicSettingDialog");
    }



}
