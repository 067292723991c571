/*
 * Relays size changes of the watched view to the activity, which lays out its video views again
 * from its stored videoSize; the reported width and height are ignored.
 */
package com.xh.library.tx.transform.inside;

import android.view.View;

import com.xh.library.tx.record.view.SizeChangedListener;

class PreviewSizeListener implements SizeChangedListener
{
    private final VideoInsideActivity activity;

    PreviewSizeListener (VideoInsideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged (View view, int width, int height)
    {
        activity.layoutVideoViews (activity.videoSize.getWidth (), activity.videoSize.getHeight ());
    }
}
