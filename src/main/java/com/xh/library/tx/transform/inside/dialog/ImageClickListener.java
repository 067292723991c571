/*
 * Handles a tap on the image option: notifies the callback when one is set, then dismisses the
 * dialog in either case, allowing state loss.
 */
package com.xh.library.tx.transform.inside.dialog;

import android.view.View;

class ImageClickListener implements View.OnClickListener
{
    private final BgSelectDialog dialog;

    ImageClickListener (BgSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick (View view)
    {
        if (dialog.callback != null)
        {
            dialog.callback.onImageSelected ();
        }
        dialog.dismissAllowingStateLoss ();
    }
}
