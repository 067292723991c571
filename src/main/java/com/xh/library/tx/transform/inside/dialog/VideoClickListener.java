/*
 * Handles a tap on the video option: notifies the callback when one is set, then dismisses the
 * dialog in either case, allowing state loss.
 */
package com.xh.library.tx.transform.inside.dialog;

import android.view.View;

class VideoClickListener implements View.OnClickListener
{
    private final BgSelectDialog dialog;

    VideoClickListener (BgSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick (View view)
    {
        if (dialog.callback != null)
        {
            dialog.callback.onVideoSelected ();
        }
        dialog.dismissAllowingStateLoss ();
    }
}
