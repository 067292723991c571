/*
 * Single-method contract that fetches a URL into a ConnectResponse.
 */
package com.xh.library.cache.imageloader.connector;

public interface Connector {

    ConnectResponse fetch(String url);

}
