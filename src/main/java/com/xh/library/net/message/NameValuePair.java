package com.xh.library.net.message;

/**
 * A name/value pair.
 */
public interface NameValuePair {

    public String getName();

    public String getValue();
}
