/*
 * Color editor docked to the bottom, with red, green and blue text fields and a six-column grid of
 * preset swatches. The color field holds the current value. An edit in any field reparses all
 * three, and a swatch tap writes its channels into the fields and then applies it. Each real
 * change goes out through onColorChanged, while confirm, cancel and back-press cancellation send
 * the outcome. The start value comes from the "color" argument.
 */
package com.xh.library.tx.transform.inside.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

public class ColorSelectDialog extends DialogFragment implements TextWatcher, ClickListener
{
    private EditText redInput;
    private EditText greenInput;
    private EditText blueInput;

    /**
     * The current color, sent as is on confirm. applyColor compares against it so the listener
     * hears only real changes.
     */
    int color;
    /**
     * Optional; while null, changes, confirm and cancel go unreported.
     */
    ColorSelectCallback listener;

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setStyle (DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate (LayoutResources.tdg_color_select, null, false);

        redInput = (EditText) view.findViewById (ViewIds.et_dcs_red);
        redInput.addTextChangedListener (this);
        greenInput = (EditText) view.findViewById (ViewIds.et_dcs_green);
        greenInput.addTextChangedListener (this);
        blueInput = (EditText) view.findViewById (ViewIds.et_dcs_blue);
        blueInput.addTextChangedListener (this);
        // Falls back to opaque black when the "color" argument is absent. It is set before
        // showColor so the watcher calls that follow compare against it.
        color = getArguments ().getInt ("color", 0xFF000000);
        // Each setText in showColor fires afterTextChanged, so applyColor runs three times here,
        // once per channel, with the other fields as they stand at that moment.
        showColor (color);
        RecyclerView list = (RecyclerView) view.findViewById (ViewIds.rv_dcs_color);
        // Six swatches per row.
        list.setLayoutManager (new GridLayoutManager (getActivity (), 6));
        BgColorAdapter adapter = new BgColorAdapter (getActivity ());
        adapter.setListener (new ColorPickHandler (this));
        list.setAdapter (adapter);

        view.findViewById (ViewIds.tv_dcs_confirm).setOnClickListener (new ColorConfirmClickListener (this));
        view.findViewById (ViewIds.tv_dcs_cancel).setOnClickListener (new ColorCancelClickListener (this));
        return view;
    }

    @Override
    public void onStart ()
    {
        Window window = getDialog ().getWindow ();
        WindowManager.LayoutParams params = window.getAttributes ();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity (Gravity.BOTTOM);
        super.onStart ();
    }

    /**
     * Runs on back press or an outside touch; the cancel button dismisses instead of cancelling,
     * so a button press does not also report here.
     */
    @Override
    public void onCancel (DialogInterface dialog)
    {
        super.onCancel (dialog);
        if (listener != null)
        {
            listener.onColorCancelled ();
        }
    }

    public void setListener (ColorSelectCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void show (FragmentManager fragmentManager)
    {
        show (fragmentManager, "ColorSelectDialog");
    }

    @Override
    public void beforeTextChanged (CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged (Editable s)
    {
        // An edit in any one field rebuilds the whole color from all three fields.
        applyColor (readColor ());
    }

    /**
     * Stores argb and notifies only when it differs from the current color, so repeated calls with
     * the same value stay silent.
     */
    void applyColor (int argb)
    {
        if (color != argb)
        {
            color = argb;
            if (listener != null)
            {
                listener.onColorChanged (color);
            }
        }
    }

    /**
     * Writes each channel as 0 to 255 text and drops alpha: 0xFF336699 gives 51, 102 and 153.
     */
    void showColor (int color)
    {
        redInput.setText (String.valueOf ((color >> 16) & 0xFF));
        greenInput.setText (String.valueOf ((color >> 8) & 0xFF));
        blueInput.setText (String.valueOf ((color >> 0) & 0xFF));
    }

    /**
     * Parses the three fields into an opaque color; -1 marks a field that failed to parse.
     */
    private int readColor ()
    {
        int red = -1;
        int green = -1;
        int blue = -1;

        try
        {
            // Empty or non-numeric text throws NumberFormatException, which leaves the channel at
            // -1.
            red = Integer.valueOf (redInput.getText ().toString ());
        }
        catch (NumberFormatException unused) {}

        try
        {
            green = Integer.valueOf (greenInput.getText ().toString ());
        }
        catch (NumberFormatException unused) {}

        try
        {
            blue = Integer.valueOf (blueInput.getText ().toString ());
        }
        catch (NumberFormatException unused) {}

        final int color;
        // Any negative channel, whether typed or left by a failed parse, yields opaque black.
        if (red >= 0 && green >= 0 && blue >= 0)
        {
            color = 0xFF000000;
            // Each channel is shifted and then masked to its byte, so values above 255 keep only
            // their low 8 bits: 300 becomes 44. Red 255, green 128 and blue 0 give 0xFFFF8000.
            return color | ((red << 16) & 0x00FF0000) |
                    ((green << 8) & 0x0000FF00) |
                    ((blue << 0) & 0x000000FF);
        }
        else
        {
            return 0xFF000000;
        }
    }
}
