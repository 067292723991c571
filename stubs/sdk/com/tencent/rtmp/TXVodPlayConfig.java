/*
 * Stand-in for Tencent's LiteAV SDK (video player), which can't run on a JVM: the player's
 * cache settings, accepted and ignored (the stand-in caches nothing).
 */
package com.tencent.rtmp;

public class TXVodPlayConfig {
    public void setCacheFolderPath(String path) {}
    public void setMaxCacheItems(int count) {}
}
