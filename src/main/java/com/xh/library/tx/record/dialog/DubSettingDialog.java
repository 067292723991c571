/*
 * Bottom-anchored dialog with three RadioGroups: dub mode, aspect ratio and position. Their
 * initial checks come from the arguments Bundle as one boolean and two ints. Each group gets its
 * own change listener, built with this dialog. The private mappers turn a stored value into a
 * button id. The package-visible isVideoModeButton, aspectFromButton and positionFromButton do the
 * reverse, from a checked id back to the value.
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
import android.widget.RadioGroup;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

/// 配音设置对话框
public class DubSettingDialog extends DialogFragment implements ClickListener {

    /**
     * Package-visible; null until setListener is called.
     */
    FrameSettingListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.tdg_dub_setting, null, false);
        Bundle args = getArguments();
        boolean videoMode = args.getBoolean("dub_mode", false);
        int aspectRatio = args.getInt("aspect_ratio", 0);
        int position = args.getInt("position", 0);

        RadioGroup modeGroup = (RadioGroup) view.findViewById(ViewIds.rg_dub_mode);
        // check() runs before the change listener is attached, so the initial selection fires no
        // callback.
        modeGroup.check(modeButtonId(videoMode));
        modeGroup.setOnCheckedChangeListener(new DubPrimaryRadioListener(this));

        RadioGroup ratioGroup = (RadioGroup) view.findViewById(ViewIds.rg_dub_aspect);
        ratioGroup.check(aspectButtonId(aspectRatio));
        ratioGroup.setOnCheckedChangeListener(new DubSecondaryRadioListener(this));

        RadioGroup group = (RadioGroup) view.findViewById(ViewIds.rg_dub_position);
        group.check(positionButtonId(position));
        group.setOnCheckedChangeListener(new DubTertiaryRadioListener(this));
        return view;
    }

    private int modeButtonId(boolean videoMode) {
        return videoMode ? ViewIds.rb_dub_mode_video : ViewIds.rb_dub_mode_audio;
    }

    final boolean isVideoModeButton(int buttonId) {
        return buttonId == ViewIds.rb_dub_mode_video;
    }

    private int aspectButtonId(int aspectRatio) {
        // Aspect codes: 2 picks the 1_1 button, 1 the 3_4 button, and anything else falls back to
        // 9_16. aspectFromButton reverses this, so an out-of-range input such as 5 round-trips to
        // 0.
        switch (aspectRatio) {
            case 2:
                return ViewIds.rb_dub_aspect_1_1;
            case 1:
                return ViewIds.rb_dub_aspect_3_4;
            default:
                return ViewIds.rb_dub_aspect_9_16;
        }
    }

    final int aspectFromButton(int buttonId) {
        if (buttonId == ViewIds.rb_dub_aspect_1_1) {
            return 2;
        } else if (buttonId == ViewIds.rb_dub_aspect_3_4) {
            return 1;
        } else {
            return 0;
        }
    }

    private int positionButtonId(int position) {
        // Position codes 0-3 map to buttons 1-4. Any other value, such as -1 or 7, selects
        // position_1 and reads back as 0.
        switch (position) {
            case 1:
                return ViewIds.rb_dub_position_2;
            case 2:
                return ViewIds.rb_dub_position_3;
            case 3:
                return ViewIds.rb_dub_position_4;
            default:
                return ViewIds.rb_dub_position_1;
        }
    }

    final int positionFromButton(int buttonId) {
        // An id from another group also ends in the final else and gives 0.
        if (buttonId == ViewIds.rb_dub_position_2) {
            return 1;
        } else if (buttonId == ViewIds.rb_dub_position_3) {
            return 2;
        } else if (buttonId == ViewIds.rb_dub_position_4) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public void onStart() {
        // The window attributes are set before super.onStart() shows the dialog, giving full width
        // and bottom placement.
        Window window = getDialog().getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    public void setListener(FrameSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fm) {
        // Shown under the fixed tag "FrameSettingDialog", the same tag FrameSettingDialog.show
        // uses.
        show(fm, "FrameSettingDialog");
    }
}
