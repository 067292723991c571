/*
 * Abstract Runnable base that holds a shared static tag and a parsed UTF-8 markdown media type.
 */
package com.xh.library.net.callback;

import okhttp3.MediaType;

public abstract class BaseTask implements Runnable{

    public static String tag = "";

    // UTF-8 markdown text type
    public final static MediaType markdownType = MediaType.parse("text/x-markdown; charset=utf-8");


}
