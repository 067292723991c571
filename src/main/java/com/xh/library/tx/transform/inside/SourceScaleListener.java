package com.xh.library.tx.transform.inside;

import android.util.Size;

class ProcessHandler implements com.xh.library.tx.router.ProcessCallback
{
    private final VideoInsideActivity activity;
    private final Size size;

    ProcessHandler (VideoInsideActivity activity, Size size)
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
        activity.continueProcessing (size);
    }

    @Override
    public void onCancel ()
    {
        activity.processedFile.delete ();
        activity.showComposeError ();
    }
}
