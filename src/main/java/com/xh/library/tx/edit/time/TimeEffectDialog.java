/*
 * Shows a bottom dialog with four time effect options, each bound to a type number from 1 to 4. A
 * click on an option passes its type to onOptionSelected, which calls the matching select method.
 * Each select method notifies the TimeEffectCallback when one is set and then dismisses the
 * dialog.
 */
package com.xh.library.tx.edit.time;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.library.cache.meteor.Meteor;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

public class TimeEffectDialog extends DialogFragment implements ClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless floating style has to be set in onCreate, before the dialog itself is
        // built.
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.tdg_time_effect, null, false);
        // These type numbers must match the cases in onOptionSelected; changing one without the
        // other makes that option do nothing.
        bindOption(view.findViewById(ViewIds.layout_te_none), 1, DrawableIds.tx_motion_time_normal, StringResourceIds.tx_te_intro_none);
        bindOption(view.findViewById(ViewIds.layout_te_speed), 2, DrawableIds.tx_motion_time_slow, StringResourceIds.tx_te_intro_speed);
        bindOption(view.findViewById(ViewIds.layout_te_repeat), 3, DrawableIds.tx_motion_time_repeat, StringResourceIds.tx_te_intro_repeat);
        bindOption(view.findViewById(ViewIds.layout_te_reverse), 4, DrawableIds.tx_motion_time_reverse, StringResourceIds.tx_te_intro_reverse);
        return view;
    }

    /**
     * Wires the click to a listener that carries the type, loads the icon drawable through Meteor
     * for the host activity, and sets the label from a string resource id.
     */
    private void bindOption(View node, int type, int drawable, int name) {
        node.setOnClickListener(new TimeEffectRepeatClickListener(this, type));
        ImageView iconView = node.findViewById(ViewIds.iv_te_intro_icon);
        // Uses getActivity(), so this must run while the fragment is attached, as it is when
        // called from onCreateView.
        Meteor.with(getActivity()).load(drawable, iconView);
        TextView nameView = node.findViewById(ViewIds.tv_te_intro_name);
        nameView.setText(name);
    }

    /**
     * A type outside 1 to 4 falls through the switch, so no callback fires and the dialog stays
     * open.
     */
    final void onOptionSelected(int type) {
        switch (type) {
            case 1:
                selectNone();
                break;
            case 2:
                selectSpeed();
                break;
            case 3:
                selectRepeat();
                break;
            case 4:
                selectReverse();
                break;
        }
    }

    private void selectNone() {
        if (listener != null) {
            listener.onNoneSelected();
        }
        // Allowing state loss lets the dialog close even after the host's state has been saved.
        dismissAllowingStateLoss();
    }

    private void selectSpeed() {
        if (listener != null) {
            listener.onSpeedSelected();
        }
        dismissAllowingStateLoss();
    }

    private void selectRepeat() {
        if (listener != null) {
            listener.onRepeatSelected();
        }
        dismissAllowingStateLoss();
    }

    private void selectReverse() {
        if (listener != null) {
            listener.onReverseSelected();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        // Set before super.onStart, so the full width, content height and bottom gravity are in
        // place when the dialog shows.
        Window window = getDialog().getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    private TimeEffectCallback listener;

    /**
     * May be left unset, in which case each select method only dismisses the dialog.
     */
    public void setListener(TimeEffectCallback listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "TimeEffectDialog");
    }
}
