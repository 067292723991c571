/*
 * Volley BasicNetwork built over a given HttpStack, with no behavior of its own.
 */
package com.xh.library.net;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * 基于HttpStack的Network
 */
public class HttpStackNetwork extends BasicNetwork {

    public HttpStackNetwork(HttpStack stack) {
        super(stack);
    }
}
