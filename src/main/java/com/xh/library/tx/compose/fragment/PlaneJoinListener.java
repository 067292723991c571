/*
 * Relays progress from a split-screen join to the compose activity and, on success, records the
 * joined file as both temporary and an output, with a placement rect. It then asks the fragment
 * for the next clip; on failure it hides loading and reports the code.
 */
package com.xh.library.tx.compose.fragment;

import com.tencent.ugc.TXVideoEditConstants.TXAbsoluteRect;
import com.tencent.ugc.TXVideoEditConstants.TXJoinerResult;
import com.tencent.ugc.TXVideoJoiner.TXVideoJoinerListener;
import com.xh.library.tx.compose.clip.VideoItem;

class PlaneJoinListener implements TXVideoJoinerListener {

    final PlaneFragment instance;
    final VideoItem clip;

    PlaneJoinListener(PlaneFragment fragment, VideoItem clip) {
        this.instance = fragment;
        this.clip = clip;
    }

    @Override
    public void onJoinProgress(float progress) {
        instance.getComposeActivity().setProgress(progress);
    }

    @Override
    public void onJoinComplete(TXJoinerResult result) {
        // Added before checking the result, so a failed join's file is still listed as temporary.
        instance.tempPaths.add(instance.splitScreenFile.getAbsolutePath());
        if (result.retCode == 0) {
            // outputPaths and outputRects are appended together, so the same index in both lists
            // describes one output.
            instance.outputPaths.add(instance.splitScreenFile.getAbsolutePath());
            // The joined output is placed at the origin at the clip's full size, e.g. a 720x1280
            // clip gives the rect (0, 0, 720, 1280).
            TXAbsoluteRect absoluteRect = new TXAbsoluteRect();
            absoluteRect.x = 0;
            absoluteRect.y = 0;
            absoluteRect.width = clip.info.width;
            absoluteRect.height = clip.info.height;
            instance.outputRects.add(absoluteRect);
            instance.processNextClip();
        } else {
            instance.getComposeActivity().setLoadingVisible(false);
            instance.handleError(result.retCode);
        }
    }
}
