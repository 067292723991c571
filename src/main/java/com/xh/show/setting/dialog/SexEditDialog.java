/*
 * Bottom sheet for choosing sex. The "Sex" argument byte sets the starting radio choice. The icon
 * next to each radio forwards its taps into the group, and SexCheckedListener keeps the icons
 * matched to the group. SexConfirmClickListener reports the result to the listener field. The
 * choice lives only in the RadioGroup, and the helpers get the group and icons through their
 * constructors.
 */
package com.xh.show.setting.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.xh.show.R;
import com.xh.show.XDialog;

public class SexEditDialog extends XDialog {
    /**
     * May be null; confirm then only closes the dialog.
     */
    SexSelectListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sex_edit, null, false);

        // getArguments() must return a bundle. A missing key or 0 means boy; any other value, such
        // as 1 or 2, shows girl.
        byte sex = getArguments().getByte("Sex", (byte) 0);

        boolean isBoy = sex == 0;

        RadioGroup group = (RadioGroup) view.findViewById(R.id.rg_dialog_sex_edit);
        // The group is checked before its change listener is attached, so nothing fires here; the
        // icons are set by hand below instead.
        group.check(isBoy ? R.id.rb_dialog_sex_boy : R.id.rb_dialog_sex_girl);

        // The icons are looked up through the group, so in the layout they must sit inside the
        // RadioGroup.
        ImageView boy = (ImageView) group.findViewById(R.id.iv_dialog_sex_boy);
        boy.setOnClickListener(new BoyClickListener(this, group));
        ImageView girl = (ImageView) group.findViewById(R.id.iv_dialog_sex_girl);
        girl.setOnClickListener(new GirlClickListener(this, group));
        updateSexIcons(isBoy, boy, girl);

        group.setOnCheckedChangeListener(new SexCheckedListener(this, boy, girl));

        view.findViewById(R.id.btn_dialog_sex_edit).setOnClickListener(new SexConfirmClickListener(this, group));

        return view;
    }

    /**
     * Exactly one icon gets the selected drawable; false gives the girl icon.
     */
    final void updateSexIcons(boolean isBoy, ImageView boy, ImageView girl) {
        if (isBoy) {
            boy.setImageResource(R.drawable.ic_select_in);
            girl.setImageResource(R.drawable.ic_select_out);
        } else {
            boy.setImageResource(R.drawable.ic_select_out);
            girl.setImageResource(R.drawable.ic_select_in);
        }
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        super.onStart();
    }
}
