/*
 * Base DialogFragment whose show overload tags the fragment with the concrete subclass's simple
 * name, giving each dialog type its own tag.
 */
package com.xh.show;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.xh.service.ClickListener;

/**
 * 应用弹窗的基类
 */
public class XDialog extends DialogFragment implements ClickListener {

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
    }
}
