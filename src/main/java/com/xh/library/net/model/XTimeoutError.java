/*
 * A Volley TimeoutError that also records, in a public mutable field, which kind of timeout
 * occurred.
 */
package com.xh.library.net.model;

import com.android.volley.TimeoutError;

public class XTimeoutError extends TimeoutError {

    public static final int TYPE_CONNECT_TIMEOUT = 1;

    public static final int TYPE_SOCKET_TIMEOUT = 2;

    public int errorType;

    /**
     * Any int is accepted, without a check against the TYPE constants.
     */
    public XTimeoutError(int type) {
        this.errorType = type;
    }
}
