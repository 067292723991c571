package com.xh.library.net;

/**
 * 即{@link HttpManager}
 */
public class NetManager extends HttpManager {
}
