/*
 * Hostname verifier for the OkHttp stack. When logging is on, it logs each checked hostname as a
 * warning, then returns the platform default verifier's verdict unchanged.
 */
package com.xh.library.net.okhttp;

import com.xh.library.util.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class LoggingHostnameVerifier implements HostnameVerifier {

    final OkHttpStack stack;

    LoggingHostnameVerifier(OkHttpStack stack) {
        this.stack = stack;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (Logger.enabled) {
            Logger.warn("XOkHttpStack.OkHttpClient",
                    "HostnameVerifier : " + hostname);
        }

        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
