/*
 * Pairs a LocalVideo with the TXVideoInfo probed from its file; both are fixed at construction.
 */
package com.xh.library.tx.compose.clip;

import com.tencent.ugc.TXVideoEditConstants;
import com.xh.widget.media.model.LocalVideo;

public class VideoItem {
    public final LocalVideo video;
    public final TXVideoEditConstants.TXVideoInfo info;

    public VideoItem(LocalVideo video, TXVideoEditConstants.TXVideoInfo info) {
        this.video = video;
        this.info = info;
    }
}
