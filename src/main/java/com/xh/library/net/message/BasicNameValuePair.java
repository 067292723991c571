/*
 * Name/value pair that just passes both values to ParcelableNameValuePair.
 */
package com.xh.library.net.message;

/**
 * A name/value pair.
 */
public class BasicNameValuePair extends ParcelableNameValuePair {

    public BasicNameValuePair(String name, String value) {
        super(name, value);
    }
}
