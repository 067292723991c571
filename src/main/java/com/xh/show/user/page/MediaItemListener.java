/*
 * Receives taps and long presses on single media items of a grid.
 */
package com.xh.show.user.page;

import com.xh.service.database.MediaInfo;

public interface MediaItemListener {

    /**
     * 播放点击的媒体
     */
    void onPlay(MediaInfo item);

    /**
     * 长按点击的媒体
     */
    void onLongPress(MediaInfo item);
}
