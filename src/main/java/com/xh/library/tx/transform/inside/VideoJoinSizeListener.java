/*
 * Follows a TXVideoJoiner run tied to a size fixed at construction. Progress drives the progress
 * dialog, success passes that size through adjustSourceSize into processSource, and failure
 * deletes the activity's layoutFile and shows a compose error.
 */
package com.xh.library.tx.transform.inside;

import android.util.Size;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

class VideoJoinSizeListener implements TXVideoJoiner.TXVideoJoinerListener
{
    private final VideoInsideActivity activity;
    /**
     * Kept here because the join result carries only a return code and no size.
     */
    private final Size size;

    VideoJoinSizeListener (VideoInsideActivity activity, Size size)
    {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void onJoinProgress (float progress)
    {
        activity.progressDialog.setProgress ((int) (progress * 100));
    }

    @Override
    public void onJoinComplete (TXVideoEditConstants.TXJoinerResult result)
    {
        if (result.retCode == 0)
        {
            activity.processSource (activity.adjustSourceSize (size));
        }
        else
        {
            activity.layoutFile.delete ();
            activity.showComposeError ();
        }
    }
}
