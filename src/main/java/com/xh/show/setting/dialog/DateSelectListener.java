package com.xh.show.setting.dialog;

import java.util.Date;

/**
 * Callback that receives the date chosen when the birthday dialog is confirmed.
 */
public interface DateSelectListener {
    void onDateSelected(Date date);
}
