/*
 * Callback for a single video load: its start, then each loaded item.
 */
package com.xh.library.tx.compose.task;

import com.xh.library.tx.compose.clip.VideoItem;

public interface SingleVideoCallback {
    void onLoadStart();

    void onItemLoaded(VideoItem item);
}
