/*
 * Plain data holder for one fetch. The single-argument constructor builds a failure result with an
 * empty content type, zero length and null data.
 */
package com.xh.library.cache.imageloader.connector;

public class ConnectResponse {

    public int statusCode;

    public String contentType;

    /**
     * BaseNetConnector fills this with the elapsed fetch time in milliseconds.
     */
    public long length;

    public byte[] data;

    public ConnectResponse(int statusCode) {
        this(statusCode, "", 0L, null);
    }

    public ConnectResponse(int statusCode, String contentType, long length, byte[] data) {
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.length = length;
        this.data = data;
    }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

}
