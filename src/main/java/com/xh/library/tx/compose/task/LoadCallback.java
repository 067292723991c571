/*
 * LocalVideoLoadTask calls both methods on the UI thread, at the start and end of a multi-clip
 * load.
 */
package com.xh.library.tx.compose.task;

import com.xh.library.tx.compose.clip.VideoItem;

import java.util.List;

public interface LoadCallback {
    void onLoadStart();
    void onLoaded(List<VideoItem> items);
}
