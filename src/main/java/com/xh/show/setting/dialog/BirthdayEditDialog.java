/*
 * Bottom-anchored date-picker dialog. The creator passes a starting date, in milliseconds, under
 * "Date". The view sets up a wheel covering the years from 1900 to the current calendar year. The
 * confirm button sends the chosen date to the package-visible listener field through
 * BirthdayConfirmListener.
 */
package com.xh.show.setting.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.show.R;
import com.xh.show.XDialog;
import com.xh.show.setting.DateWheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BirthdayEditDialog extends XDialog {
    /**
     * Set by code in this package and may stay null; confirm then only closes the dialog.
     */
    DateSelectListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_birthday_edit, null, false);

        // getArguments() must return a bundle or this line throws; if the "Date" key is missing,
        // the dialog starts at the current time.
        long selection = getArguments().getLong("Date", System.currentTimeMillis());

        DateWheelView picker = (DateWheelView) view.findViewById(R.id.dv_dialog_birthday_edit);

        GregorianCalendar calendar = new GregorianCalendar();
        int year = calendar.get(Calendar.YEAR);
        // The upper bound is read from a fresh calendar each time the view is built, so it follows
        // the device clock.
        picker.setDateYear(1900, year);
        picker.setSelectedDate(new Date(selection));

        view.findViewById(R.id.btn_dialog_birthday_edit)
                .setOnClickListener(new BirthdayConfirmListener(this, picker));

        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width with height fitted to the content, docked to the bottom edge by the
        // gravity below.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        super.onStart();
    }
}
