/*
 * Reacts to a size choice by discarding the saved layout file, recomputing the activity's
 * targetSize from the chosen index and the original size, then either refitting the front
 * container or falling back to a background colour.
 */
package com.xh.library.tx.transform.inside;

import com.xh.library.tx.transform.inside.dialog.SizeSelectCallback;

class SizeSelectHandler implements SizeSelectCallback
{
    private final VideoInsideActivity activity;

    SizeSelectHandler (VideoInsideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSizeSelected (int size)
    {
        activity.deleteLayoutFile ();
        activity.targetSize = activity.sizeForIndex (size, activity.originalSize);
        // A bgColor of 0 counts as no colour set; with no video, bitmap or colour, opaque black is
        // applied instead of refitting around the effect image.
        if (activity.videoInfo != null || activity.sourceBitmap != null || activity.bgColor != 0)
        {
            activity.fitViewOutside (activity.effectImage.getWidth (), activity.effectImage.getHeight (),
                                     activity.frontContainer,
                                     activity.targetSize.getWidth (), activity.targetSize.getHeight ());
        }
        else
        {
            activity.applyBackgroundColor (0xFF000000);
        }
    }
}
