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
    public void onStart ()
    {
        activity.processedFile.delete ();
    }

    @Override
    public void onFinish ()
    {
        activity.finishProcessing (size);
    }

    @Override
    public void onCancel ()
    {
        activity.processedFile.delete ();
        activity.showComposeError ();
    }
}
