/*
 * Builds a music-settings dialog from its arguments: music_duration, music_start and music_volume.
 * It has a volume bar, a position bar and clear and reset buttons. Each control reports through a
 * small helper listener that calls back into this dialog. The dialog then forwards the event to
 * the BackMusicListener, if one is set. The position bar is set up after updateTimeScale receives
 * the duration, and IndexChangeListener converts its progress back with scale. Clear and reset
 * both notify the listener and then dismiss the dialog.
 */
package com.xh.library.tx.album.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.edit.LongProgressDialog;
import com.xh.service.ClickListener;

public class BackMusicDialog extends LongProgressDialog implements ClickListener {

    private BackMusicListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutResources.tdg_album_music_setting, null, false);
        // Expects an arguments bundle to have been set before the view is created.
        Bundle bundle = getArguments();

        // Missing keys default to a zero duration and start, and to a volume of 100.
        long maxTime = bundle.getLong("music_duration", 0);
        // Runs before the unscale calls below, so the position bar's range and start point are
        // derived after the time scale is updated from the duration.
        this.updateTimeScale(maxTime);

        long start = bundle.getLong("music_start", 0);
        int volume = bundle.getInt("music_volume", 100);
        SeekBar sb = (SeekBar) root.findViewById(ViewIds.sb_album_music_volume);
        // The volume bar spans 0 to 100, so its progress is passed straight through as the volume.
        sb.setMax(100);
        sb.setProgress(volume);
        sb.setOnSeekBarChangeListener(new VolumeChangeListener(this));

        sb = (SeekBar) root.findViewById(ViewIds.sb_album_music_index);
        // Max and progress are unscaled values cast to int. IndexChangeListener turns progress
        // back into a long through scale before calling notifySeek.
        sb.setMax((int) this.unscale(maxTime));
        sb.setProgress((int) this.unscale(start));
        sb.setOnSeekBarChangeListener(new IndexChangeListener(this));

        View button = root.findViewById(ViewIds.tv_album_music_clear);
        button.setOnClickListener(new ClearClickListener(this));
        button = root.findViewById(ViewIds.tv_album_music_reset);
        button.setOnClickListener(new ResetClickListener(this));

        return root;
    }

    /**
     * Every notify method skips the call while no listener is set, so the controls still work
     * before setListener.
     */
    void notifyVolume(int volue) {
        if (listener != null)
            listener.onVolumeChanged(volue);
    }

    final void notifySeek(long progress) {
        if (listener != null)
            listener.onSeek(progress);
    }

    final void clear() {
        if (listener != null)
            listener.onClear();
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
        // where a plain dismiss would throw.
        this.dismissAllowingStateLoss();
    }

    final void reset() {
        if (listener != null)
            listener.onReset();
        this.dismissAllowingStateLoss();
    }

    public void setListener(BackMusicListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fm) {
        this.show(fm, "BackMusicDialog");
    }
}
