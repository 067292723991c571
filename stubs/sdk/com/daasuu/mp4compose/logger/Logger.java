/*
 * Stand-in for the mp4compose library (com.daasuu.mp4compose, not served by any reachable
 * repository): the composer's log sink.
 */
package com.daasuu.mp4compose.logger;

public interface Logger {
    void debug(String tag, String message);
    void error(String tag, String message, Throwable error);
    void warning(String tag, String message);
}
