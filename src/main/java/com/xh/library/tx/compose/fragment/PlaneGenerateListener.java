/*
 * Relays progress from a video generate job to the compose activity and, when the job ends,
 * records the silent video file as temporary. On success it passes the clip and its rect to the
 * fragment's transformClip step; on failure it hides loading and reports the code.
 */
package com.xh.library.tx.compose.fragment;

import android.graphics.Rect;

import com.tencent.ugc.TXVideoEditConstants.TXGenerateResult;
import com.tencent.ugc.TXVideoEditer.TXVideoGenerateListener;
import com.xh.library.tx.compose.clip.VideoItem;

class PlaneGenerateListener implements TXVideoGenerateListener {

    final PlaneFragment instance;
    final VideoItem clip;
    final Rect rect;

    PlaneGenerateListener(PlaneFragment fragment, VideoItem video, Rect rect) {
        this.instance = fragment;
        this.clip = video;
        this.rect = rect;
    }

    @Override
    public void onGenerateProgress(float progress) {
        instance.getComposeActivity().setProgress(progress);
    }

    @Override
    public void onGenerateComplete(TXGenerateResult result) {
        // Recorded before the result is checked, so the file is tracked on both the success and
        // failure paths.
        instance.tempPaths.add(instance.silentVideoFile.getAbsolutePath());
        if (result.retCode == 0) {
            instance.transformClip(clip, rect);
        } else {
            instance.getComposeActivity().setLoadingVisible(false);
            instance.handleError(result.retCode);
        }
    }
}
