/*
 * Listens to a TXVideoEditer generate run for VideoInsideActivity. It mirrors progress into the
 * activity's progress dialog and, on completion, either goes on to composeLayers with the stored
 * size or deletes the activity's scaledFile and shows a compose error.
 */
package com.xh.library.tx.transform.inside;

import android.util.Size;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

class MutedGenerateListener implements TXVideoEditer.TXVideoGenerateListener
{
    private final VideoInsideActivity activity;
    private final Size size;

    MutedGenerateListener (VideoInsideActivity activity, Size size)
    {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void onGenerateProgress (float progress)
    {
        // Progress is scaled by 100 and truncated, so 0.425 becomes 42.
        activity.progressDialog.setProgress ((int) (progress * 100));
    }

    @Override
    public void onGenerateComplete (TXVideoEditConstants.TXGenerateResult result)
    {
        // A retCode of 0 means success; any other code discards the partial output file.
        if (result.retCode == 0)
        {
            activity.composeLayers (size);
        }
        else
        {
            activity.scaledFile.delete ();
            activity.showComposeError ();
        }
    }
}
