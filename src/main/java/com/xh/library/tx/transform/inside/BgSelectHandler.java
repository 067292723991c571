/*
 * Relays the three choices of the background picker to the owning VideoInsideActivity: video and
 * image each open its matching picker with argument 1, and color opens its color dialog.
 */
package com.xh.library.tx.transform.inside;

import com.xh.library.tx.transform.inside.dialog.BgSelectCallback;

class BgSelectHandler implements BgSelectCallback
{
    private final VideoInsideActivity activity;

    BgSelectHandler (VideoInsideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onVideoSelected ()
    {
        activity.selectVideo (1);
    }

    @Override
    public void onImageSelected ()
    {
        activity.selectImage (1);
    }

    @Override
    public void onColorSelected ()
    {
        activity.showColorDialog ();
    }
}
