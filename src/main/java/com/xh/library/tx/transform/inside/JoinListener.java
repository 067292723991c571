/*
 * Follows a TXVideoJoiner run for the activity. Progress drives the activity's progress dialog,
 * success hands the path of the activity's finalFile to the editor, and failure deletes that file
 * and shows a compose error.
 */
package com.xh.library.tx.transform.inside;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

class JoinListener implements TXVideoJoiner.TXVideoJoinerListener
{
    private final VideoInsideActivity activity;

    JoinListener (VideoInsideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onJoinProgress (float progress)
    {
        // The joiner reports progress as a fraction, so it is scaled to percent and truncated:
        // 0.427 becomes 42.
        activity.progressDialog.setProgress ((int) (progress * 100));
    }

    @Override
    public void onJoinComplete (TXVideoEditConstants.TXJoinerResult result)
    {
        if (result.retCode == 0)
        {
            activity.routeToEditor (activity.finalFile.getAbsolutePath ());
        }
        else
        {
            activity.finalFile.delete ();
            activity.showComposeError ();
        }
    }
}
