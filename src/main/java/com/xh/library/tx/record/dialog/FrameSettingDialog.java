/*
 * Bottom-anchored dialog for choosing join type, aspect ratio and position, each in its own
 * RadioGroup seeded from the arguments Bundle. The position button labels depend on the join
 * button: the side button uses the ps_* strings, and any other id uses the po_* strings. The four
 * position buttons are cached in onCreateView so applyPositionLabels can relabel them later, which
 * means it must not run before the view exists. The package-visible helpers turn a checked id back
 * into its int code for the per-group radio listeners built with this dialog.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

/// 合拍画面设置对话框
public class FrameSettingDialog extends DialogFragment implements ClickListener {

    /**
     * Package-visible; null until setListener is called.
     */
    MusicEffectListener listener;
    /**
     * Cached by onCreateView; these are null before then, so applyPositionLabels must not be
     * called earlier.
     */
    private RadioButton pos1Button;
    private RadioButton pos2Button;
    private RadioButton pos3Button;
    private RadioButton pos4Button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // trick: 使用DialogFragment创建浮动式Dialog
        View view = inflater.inflate(LayoutResources.tdg_frame_setting, null, false);
        Bundle args = getArguments();
        int joinType = args.getInt("join_type", 0);
        int aspectRatio = args.getInt("aspect_ratio", 0);
        int position = args.getInt("position", 0);

        RadioGroup joinGroup = (RadioGroup) view.findViewById(ViewIds.rg_record_join);
        // Kept in a local because it is also passed to applyPositionLabels at the end.
        int joinButtonId = joinButtonId(joinType);
        joinGroup.check(joinButtonId);
        joinGroup.setOnCheckedChangeListener(new FrameSizeRadioListener(this));

        RadioGroup ratioGroup = (RadioGroup) view.findViewById(ViewIds.rg_record_aspect);
        ratioGroup.check(aspectButtonId(aspectRatio));
        ratioGroup.setOnCheckedChangeListener(new FrameModeRadioListener(this));

        RadioGroup positionGroup = (RadioGroup) view.findViewById(ViewIds.rg_record_position);
        pos1Button = (RadioButton) positionGroup.findViewById(ViewIds.rb_record_position_1);
        pos2Button = (RadioButton) positionGroup.findViewById(ViewIds.rb_record_position_2);
        pos3Button = (RadioButton) positionGroup.findViewById(ViewIds.rb_record_position_3);
        pos4Button = (RadioButton) positionGroup.findViewById(ViewIds.rb_record_position_4);
        positionGroup.check(positionButtonId(position));
        positionGroup.setOnCheckedChangeListener(new FrameExtraRadioListener(this));
        // Labels are applied after the initial checks so they match the starting join type. For
        // example, join_type 1 selects over_in and therefore gets the po_* labels.
        applyPositionLabels(joinButtonId);
        return view;
    }

    private int joinButtonId(int joinType) {
        // Join codes: 1 is over_in, 2 is over_out, and anything else is side. joinTypeFromButton
        // reverses this, so an unknown code reads back as 0.
        if (joinType == 1) {
            return ViewIds.rb_record_join_over_in;
        } else if (joinType == 2) {
            return ViewIds.rb_record_join_over_out;
        } else {
            return ViewIds.rb_record_join_side;
        }
    }

    final int joinTypeFromButton(int buttonId) {
        if (buttonId == ViewIds.rb_record_join_over_in) {
            return 1;
        } else if (buttonId == ViewIds.rb_record_join_over_out) {
            return 2;
        } else {
            return 0;
        }
    }

    final void applyPositionLabels(int joinButtonId) {
        int res1;
        int res2;
        int res3;
        int res4;
        // Only the side button id gets the ps_* labels; both over buttons and any other id get the
        // po_* set.
        if (joinButtonId == ViewIds.rb_record_join_side) {
            res1 = StringResourceIds.tx_record_ps_left;
            res2 = StringResourceIds.tx_record_ps_top;
            res3 = StringResourceIds.tx_record_ps_right;
            res4 = StringResourceIds.tx_record_ps_bottom;
        } else {
            res1 = StringResourceIds.tx_record_po_lt;
            res2 = StringResourceIds.tx_record_po_rt;
            res3 = StringResourceIds.tx_record_po_lb;
            res4 = StringResourceIds.tx_record_po_rb;
        }
        // Only the text changes. The checked button and its code stay the same, so position code 2
        // still means the third button under either set of labels.
        pos1Button.setText(res1);
        pos2Button.setText(res2);
        pos3Button.setText(res3);
        pos4Button.setText(res4);
    }

    private int aspectButtonId(int aspectRatio) {
        // These are the same codes as in DubSettingDialog: 2 is 1_1, 1 is 3_4, and other values
        // default to 9_16 and read back as 0.
        switch (aspectRatio) {
            case 2:
                return ViewIds.rb_record_aspect_1_1;
            case 1:
                return ViewIds.rb_record_aspect_3_4;
            default:
                return ViewIds.rb_record_aspect_9_16;
        }
    }

    final int aspectFromButton(int buttonId) {
        if (buttonId == ViewIds.rb_record_aspect_1_1) {
            return 2;
        } else if (buttonId == ViewIds.rb_record_aspect_3_4) {
            return 1;
        } else {
            return 0;
        }
    }

    private int positionButtonId(int position) {
        // Position codes 0-3 select buttons 1-4; out-of-range codes select button 1.
        switch (position) {
            case 1:
                return ViewIds.rb_record_position_2;
            case 2:
                return ViewIds.rb_record_position_3;
            case 3:
                return ViewIds.rb_record_position_4;
            default:
                return ViewIds.rb_record_position_1;
        }
    }

    final int positionFromButton(int buttonId) {
        // Any id that is not button 2, 3 or 4, including one from another group, yields 0.
        if (buttonId == ViewIds.rb_record_position_2) {
            return 1;
        } else if (buttonId == ViewIds.rb_record_position_3) {
            return 2;
        } else if (buttonId == ViewIds.rb_record_position_4) {
            return 3;
        } else {
            return 0;
        }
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

    public void setListener(MusicEffectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fm) {
        show(fm, "FrameSettingDialog");
    }
}
