/*
 * Full-width dialog docked to the bottom edge that offers three background choices. onCreateView
 * wires each option to its own click listener, and each listener calls the matching callback
 * method when a callback is set, then dismisses this dialog. Unless setCallback is called before a
 * tap, the tap only closes the dialog.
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

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

public class BgSelectDialog extends DialogFragment implements ClickListener
{
    /**
     * Package-visible so the option listeners can read it; null means taps only dismiss.
     */
    BgSelectCallback callback;

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // Frameless style with the float dialog theme; it must be set here in onCreate, before the
        // dialog is built.
        setStyle (DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root's layout params are not applied; onStart sizes
        // the window instead.
        View view = inflater.inflate (LayoutResources.tdg_bg_select, null, false);
        view.findViewById (ViewIds.ctv_bgs_video).setOnClickListener (new VideoClickListener (this));
        view.findViewById (ViewIds.ctv_bgs_image).setOnClickListener (new ImageClickListener (this));
        view.findViewById (ViewIds.ctv_bgs_color).setOnClickListener (new BgColorClickListener (this));
        return view;
    }

    @Override
    public void onStart ()
    {
        // Window sizing runs before super.onStart shows the dialog: full width, height wrapping
        // the content, pinned to the bottom.
        Window window = getDialog ().getWindow ();
        WindowManager.LayoutParams params = window.getAttributes ();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity (Gravity.BOTTOM);
        super.onStart ();
    }

    public void setCallback (BgSelectCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void show (FragmentManager fragmentManager)
    {
        // A fixed tag names this fragment in the transaction.
        show (fragmentManager, "BgSelectDialog");
    }
}
