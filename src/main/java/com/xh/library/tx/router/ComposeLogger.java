/*
 * Adapts the mp4compose logger interface to the app Logger, mapping debug, warning and error to
 * the matching levels. error forwards only the tag and message, without the Throwable.
 */
package com.xh.library.tx.router;

import com.xh.library.util.Logger;

/**
 * 转码日志
 */
class ComposeLogger implements com.daasuu.mp4compose.logger.Logger {
    final MediaProcessActivity activity;

    ComposeLogger(MediaProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable error) {
        Logger.error(tag, message);
    }

    @Override
    public void warning(String tag, String message) {
        Logger.warn(tag, message);
    }
}
