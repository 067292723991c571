/*
 * On every size change of the watched view, refits the front video view inside the new width and
 * height, passing the source video's width and height as the shape to fit.
 */
package com.xh.library.tx.transform.inside;

import android.view.View;

import com.xh.library.tx.record.view.SizeChangedListener;

class PreviewLayoutListener implements SizeChangedListener
{
    private final VideoInsideActivity activity;

    PreviewLayoutListener (VideoInsideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged (View view, int width, int height)
    {
        activity.fitViewInside (width, height, activity.frontVideoView,
                                activity.sourceInfo.width, activity.sourceInfo.height);
    }
}
