/*
 * Base for bottom-anchored, full-width, frameless dialogs that keeps a time factor for dividing
 * long values down and multiplying them back; the factor stays 1 until updateTimeScale sees a
 * maximum above Integer.MAX_VALUE.
 */
package com.xh.library.tx.edit;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.xh.library.layout.StyleRes;

public class LongProgressDialog extends DialogFragment {

    private long timeScale = 1;

    protected void updateTimeScale(long maxValue) {
        // For example, a maximum of 3,000,000,000 sets the factor to 1000, so unscale then gives
        // 3,000,000.
        if (maxValue > Integer.MAX_VALUE) {
            timeScale = 1000;
        }
    }

    protected final long unscale(long value) {
        // Integer division drops the remainder, so scale(unscale(v)) can lose up to 999.
        return value / timeScale;
    }

    public final long scale(long value) {
        return value * timeScale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public void onStart() {
        //设置 Dialog 显示位置和大小
        Window window = getDialog().getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }
}
