/*
 * Relays the colour dialog's callbacks to the owning VideoInsideActivity: cancelling resumes
 * playback, each intermediate change is only previewed, and confirming applies the colour as the
 * background.
 */
package com.xh.library.tx.transform.inside;

import com.xh.library.tx.transform.inside.dialog.ColorSelectCallback;

class ColorSelectHandler implements ColorSelectCallback
{
    private final VideoInsideActivity activity;

    ColorSelectHandler (VideoInsideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onColorCancelled ()
    {
        activity.resumePlayback ();
    }

    @Override
    public void onColorChanged (int red)
    {
        activity.previewBackgroundColor (red);
    }

    @Override
    public void onColorConfirmed (int red)
    {
        activity.applyBackgroundColor (red);
    }
}
