/*
 * Handles the color dialog's cancel button: reports cancellation to the listener when one is set,
 * then dismisses the dialog in either case.
 */
package com.xh.library.tx.transform.inside.dialog;

import android.view.View;

class ColorCancelClickListener implements View.OnClickListener
{
    private final ColorSelectDialog dialog;

    ColorCancelClickListener (ColorSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick (View view)
    {
        if (dialog.listener != null)
        {
            dialog.listener.onColorCancelled ();
        }
        dialog.dismissAllowingStateLoss ();
    }
}
