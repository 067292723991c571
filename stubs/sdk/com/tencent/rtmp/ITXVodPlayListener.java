/*
 * Stand-in for Tencent's LiteAV SDK (video player), which can't run on a JVM: the player's
 * listener. Events posted by the TXVodPlayer stand-in: 2013 prepared, 2004 playing, 2006 ended.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);
    void onNetStatus(TXVodPlayer player, Bundle status);
}
