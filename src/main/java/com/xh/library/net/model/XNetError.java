/*
 * Wraps a Volley error as a checked exception. It keeps the original error, the HTTP status from
 * its network response, and a type code picked from the error's class.
 */
package com.xh.library.net.model;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Wrapper for Errors During Net Comm.
 */
public class XNetError extends Exception {

    public static final int ERROR_PARSER = 1;

    public static final int ERROR_TIME_OUT = 2;

    public static final int ERROR_NO_CONNECTION = 3;

    public final VolleyError error;

    public final int statusCode;

    public final int errorType;

    public XNetError(VolleyError ve) {
        super(ve);
        error = ve;

        // With no network response, for example on a timeout, the status is -1.
        if (ve.networkResponse == null) {
            statusCode = -1;
        } else {
            statusCode = ve.networkResponse.statusCode;
        }

        // The instanceof checks also match subclasses, so XTimeoutError maps to ERROR_TIME_OUT.
        // Any other error class gets -1.
        if (ve instanceof ParseError) {
            errorType = ERROR_PARSER;
        } else if (ve instanceof TimeoutError) {
            errorType = ERROR_TIME_OUT;
        } else if (ve instanceof NoConnectionError) {
            errorType = ERROR_NO_CONNECTION;
        } else {
            errorType = -1;
        }
    }
}
