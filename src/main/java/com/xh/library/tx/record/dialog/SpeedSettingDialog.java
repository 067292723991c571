/*
 * Dialog fragment, full width and anchored at the bottom, that lets the user pick one of five
 * speed levels. The starting level comes from the "Speed" argument and is mapped onto a radio
 * button. Later changes flow through SpeedRadioListener to the SpeedSettingListener given to
 * setListener. Changes made before setListener is called are dropped.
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

public class SpeedSettingDialog extends DialogFragment implements ClickListener  {

    /**
     * Package-private so SpeedRadioListener can read it; null means changes are not reported.
     */
    SpeedSettingListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(LayoutResources.qdg_speed_setting, null, false);

        // Arguments must be supplied before the dialog is shown, as the bundle is read directly; a
        // missing "Speed" key means level 2.
        Bundle arguments = getArguments();
        int speed = arguments.getInt("Speed", 2);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(ViewIds.rg_dialog_speed);
        // Levels other than 0, 1, 3 and 4, such as 2 or 7, select the normal button.
        int activeId = ViewIds.rb_speed_normal;

        if(speed == 0) {
            activeId = ViewIds.rb_speed_too_slow;
        }
        else if(speed == 1) {
            activeId = ViewIds.rb_speed_slow;
        }
        else if(speed == 3) {
            activeId = ViewIds.rb_speed_fast;
        }
        else if(speed == 4) {
            activeId = ViewIds.rb_speed_too_fast;
        }

        // Checking before the listener is attached keeps the initial selection from being reported
        // as a change.
        radioGroup.check(activeId);
        radioGroup.setOnCheckedChangeListener(new SpeedRadioListener(SpeedSettingDialog.this));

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

    public void setListener(SpeedSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "SpeedSettingDialog");
    }
}
