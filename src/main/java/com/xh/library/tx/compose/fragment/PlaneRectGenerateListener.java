/*
 * Relays generate progress to the compose activity and, when the job ends, records the
 * audio-bearing file as temporary. On success it also adds the file as an output, placed by the
 * given rect, and moves the fragment on to the next clip; on failure it hides loading and reports
 * the code.
 */
package com.xh.library.tx.compose.fragment;

import android.graphics.Rect;

import com.tencent.ugc.TXVideoEditConstants.TXAbsoluteRect;
import com.tencent.ugc.TXVideoEditConstants.TXGenerateResult;
import com.tencent.ugc.TXVideoEditer.TXVideoGenerateListener;
import com.xh.library.tx.compose.clip.VideoItem;

class PlaneRectGenerateListener implements TXVideoGenerateListener {

    final PlaneFragment instance;
    final Rect rect;
    final VideoItem clip;

    PlaneRectGenerateListener(PlaneFragment fragment, Rect rect, VideoItem clip) {
        this.instance = fragment;
        this.rect = rect;
        this.clip = clip;
    }

    @Override
    public void onGenerateProgress(float progress) {
        instance.getComposeActivity().setProgress(progress);
    }

    @Override
    public void onGenerateComplete(TXGenerateResult result) {
        // Added before the result check, so the file is tracked even when generation fails.
        instance.tempPaths.add(instance.videoWithAudioFile.getAbsolutePath());
        if (result.retCode == 0) {
            instance.outputPaths.add(instance.videoWithAudioFile.getAbsolutePath());
            // Position comes from the rect's top-left corner but size from the clip's own info,
            // not from the rect. For example, rect left 360, top 0 with a 360x640 clip gives (360,
            // 0, 360, 640).
            TXAbsoluteRect absoluteRect = new TXAbsoluteRect();
            absoluteRect.x = rect.left;
            absoluteRect.y = rect.top;
            absoluteRect.width = clip.info.width;
            absoluteRect.height = clip.info.height;
            instance.outputRects.add(absoluteRect);
            // Reached only after both lists have grown by one entry, so they stay the same length.
            instance.processNextClip();
        } else {
            instance.getComposeActivity().setLoadingVisible(false);
            instance.handleError(result.retCode);
        }
    }
}
