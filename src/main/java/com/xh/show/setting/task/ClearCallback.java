package com.xh.show.setting.task;

/**
 * Called on the main thread by CacheClearTask when clearing ends, if the callback is still
 * reachable.
 */
public interface ClearCallback {
    void onCleared();
}
