/*
 * Process-wide holder of one OkHttpClient, built from OkHttpStack on the first getClient call. The
 * getter is synchronized, so concurrent first calls cannot build two clients.
 */
package com.xh.library.net;

import com.xh.library.net.okhttp.OkHttpStack;

import okhttp3.OkHttpClient;

/**
 * 提供共用的OkHttpClient
 */
public class HttpManager {

    private static final HttpManager instance = new HttpManager();

    private OkHttpClient client;

    public static HttpManager getInstance() {
        return instance;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpStack().getOkHttpClient();
        }
        return client;
    }
}
