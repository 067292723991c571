/*
 * Shows a bottom-anchored dialog with three SeekBars for beauty, redden and whiten. It reads
 * starting levels (0-9) from its arguments Bundle and scales them by 100/9 for the bars. Each
 * slider change is converted back to a 0-9 level and passed to the DubSettingListener. Arguments
 * must be set before the view is created. Changes go nowhere until setListener is called.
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

import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

/// Beauty setting dialog
public class BeautySettingDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener, ClickListener {

    /**
     * Receives level changes; while this is null, slider moves are dropped.
     */
    private DubSettingListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.qdg_beauty_setting, null, false);
        Bundle args = getArguments();

        // background_id lets the caller swap the content background; the default is
        // qbg_float_dialog.
        int bgId = args.getInt("background_id", DrawableIds.qbg_float_dialog);
        view.findViewById(ViewIds.ll_beauty_content).setBackgroundResource(bgId);

        // 设置美颜的一些参数
        int beauty = args.getInt("beauty_beauty", 4);   //美颜
        int redden = args.getInt("beauty_redden", 0);   //红润
        int whiten = args.getInt("beauty_whiten", 1);   //美白

        SeekBar beautyBar = (SeekBar) view.findViewById(ViewIds.sb_beauty_setting_beauty);
        // Level to progress: the default beauty level 4 gives 4*100/9f = 44.4, truncated to 44.
        beautyBar.setProgress((int) (beauty * 100 / 9f));
        // The setProgress calls run before the listener is attached, so the initial values report
        // nothing.
        beautyBar.setOnSeekBarChangeListener(this);

        SeekBar reddenBar = (SeekBar) view.findViewById(ViewIds.sb_beauty_setting_redden);
        reddenBar.setProgress((int) (redden * 100 / 9f));
        reddenBar.setOnSeekBarChangeListener(this);

        SeekBar whitenBar = (SeekBar) view.findViewById(ViewIds.sb_beauty_setting_whiten);
        whitenBar.setProgress((int) (whiten * 100 / 9f));
        whitenBar.setOnSeekBarChangeListener(this);

        return view;
    }

    /// 继承自SeekBar.OnSeekBarChangeListener
    /// 进度变化时把换算成0-9的等级回调给监听器
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            int id = seekBar.getId();
            // Progress back to level: 44*9/100f = 3.96 truncates to 3, so a level of 4 set on open
            // would read back as 3; progress 100 gives 9.
            int value = (int) (seekBar.getProgress() * 9 / 100f);
            // The bar id picks the callback: beauty goes to onPitchChanged, redden to
            // onSpeedChanged and whiten to onVolumeChanged. This matches the fields
            // BeautySettingBridge stores them in.
            if (id == ViewIds.sb_beauty_setting_beauty) {   //调节美颜用
                listener.onPitchChanged(value);
            } else if (id == ViewIds.sb_beauty_setting_redden) {    //调节红润用
                listener.onSpeedChanged(value);
            } else if (id == ViewIds.sb_beauty_setting_whiten) {    //调节美白用
                listener.onVolumeChanged(value);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStart() {
        // Width and gravity are set before super.onStart() shows the window, so the dialog spans
        // the screen width and sits at the bottom.
        Window window = getDialog().getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    public void setListener(DubSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fm) {
        show(fm, "BeautySettingDialog");
    }
}
