package com.xh.library.log;

/**
 * 即{@link com.xh.library.util.Logger}
 */
public class Logger extends com.xh.library.util.Logger {
}
