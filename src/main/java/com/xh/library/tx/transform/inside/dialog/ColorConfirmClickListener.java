/*
 * Handles the color dialog's confirm button: passes the dialog's current color to the listener
 * when set, then dismisses. The color is read at click time, so it holds the latest typed or
 * picked value.
 */
package com.xh.library.tx.transform.inside.dialog;

import android.view.View;

class ColorConfirmClickListener implements View.OnClickListener
{
    private final ColorSelectDialog dialog;

    ColorConfirmClickListener (ColorSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick (View view)
    {
        if (dialog.listener != null)
        {
            dialog.listener.onColorConfirmed (dialog.color);
        }
        dialog.dismissAllowingStateLoss ();
    }
}
