/*
 * Receives progress of a scaling job for the activity: progress goes to its progress dialog,
 * cancellation and failure delete the partial processedFile, and completion hands the size
 * captured at construction to finishProcessing.
 */
package com.xh.library.tx.transform.inside;

import android.util.Size;

class SourceScaleListener implements com.xh.library.tx.router.ProcessCallback
{
    private final VideoInsideActivity activity;
    private final Size size;

    SourceScaleListener (VideoInsideActivity activity, Size size)
    {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void onProgress (int progress)
    {
        activity.progressDialog.setProgress (progress);
    }

    @Override
    public void onCanceled ()
    {
        activity.processedFile.delete ();
    }

    @Override
    public void onCompleted ()
    {
        activity.finishProcessing (size);
    }

    @Override
    public void onFailed ()
    {
        // Only failure, not cancellation, reports an error to the user.
        activity.processedFile.delete ();
        activity.showComposeError ();
    }
}
