/*
 * Shows six size options in a frameless dialog pinned to the bottom of the screen at full width,
 * and reports the chosen option index to a SizeSelectCallback. Views are bound to indices 0 to 5
 * in layout order, the last being the original size; clicks go through SizeItemClickListener, and
 * selectSize keeps the highlighted view and the stored index in step.
 */
package com.xh.library.tx.transform.inside.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

public class SizeSelectDialog extends DialogFragment implements ClickListener
{
    /**
     * Index of the highlighted option; starting at 5 means opening on the original size triggers
     * no callback.
     */
    private int selectedSize = 5;

    private TextView[] sizeViews;

    private SizeSelectCallback listener;

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setStyle (DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate (LayoutResources.tdg_size_select, null, false);
        sizeViews = new TextView[] {
                (TextView) view.findViewById (ViewIds.ctv_bgs_9_16),
                (TextView) view.findViewById (ViewIds.ctv_bgs_3_4),
                (TextView) view.findViewById (ViewIds.ctv_bgs_1_1),
                (TextView) view.findViewById (ViewIds.ctv_bgs_16_9),
                (TextView) view.findViewById (ViewIds.ctv_bgs_4_3),
                (TextView) view.findViewById (ViewIds.ctv_bgs_original),
        };
        for (int i = 0; i < sizeViews.length; ++i)
        {
            bindClick (sizeViews[i], i);
        }
        // Arguments must be set before the view is created, or getArguments returns null and this
        // call fails; a missing "size" key selects the original option.
        selectSize (getArguments ().getInt ("size", 5));
        return view;
    }

    private void bindClick (View view, int bit)
    {
        view.setOnClickListener (new SizeItemClickListener (this, bit));
    }

    void selectSize (int size)
    {
        // Any index outside 0 to 4 maps to 5, so selectSize(7) and selectSize(-1) both highlight
        // the original-size view.
        int bit = ((size >= 0 && size <= 4) ? size : 5);
        for (int i = 0; i < sizeViews.length; ++i)
        {
            sizeViews[i].setActivated (i == bit);
        }
        // The listener fires only on a change, so reselecting the current index just refreshes the
        // activated states above.
        if (bit != selectedSize)
        {
            selectedSize = bit;
            if (listener != null)
            {
                listener.onSizeSelected (selectedSize);
            }
        }
    }

    @Override
    public void onStart ()
    {
        Window window = getDialog ().getWindow ();
        WindowManager.LayoutParams params = window.getAttributes ();
        // Set before super.onStart so the dialog opens full width, as tall as its content, at the
        // screen bottom.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity (Gravity.BOTTOM);
        super.onStart ();
    }

    public void setListener (SizeSelectCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void show (FragmentManager fragmentManager)
    {
        show (fragmentManager, "SizeSelectDialog");
    }
}
