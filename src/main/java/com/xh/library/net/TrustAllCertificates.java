/*
 * Implements an X509TrustManager whose client and server checks only log the auth type when
 * logging is enabled and raise no exception of their own, plus a lazily built, statically cached
 * TLS socket factory. The static fields are shared by every caller and filled on the first
 * getTrustAllSocketFactory call without synchronization, after which the same factory is returned.
 */
package com.xh.library.net;

import com.xh.library.util.Logger;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 跳过SSL认证处理
 */
public class TrustAllCertificates implements X509TrustManager {

    /**
     * Created once, on the first factory request, holding a single instance of this class.
     */
    private static TrustManager[] trustManagers;

    private static SSLSocketFactory socketFactory;

    /**
     * One shared empty array, so getAcceptedIssuers reports no issuers without allocating on each
     * call.
     */
    private static final X509Certificate[] NO_ISSUERS = new X509Certificate[]{};

    public TrustAllCertificates() {

    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        if (Logger.enabled) {
            Logger.debug("XHttpsTrustManager", "checkClientTrusted: " + authType);
        }
    }

    /**
     * A trust manager accepts a chain by returning without throwing, so this check only logs.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        if (Logger.enabled) {
            Logger.debug("XHttpsTrustManager", "checkServerTrusted: " + authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return NO_ISSUERS;
    }

    public static SSLSocketFactory getTrustAllSocketFactory() {
        // The null check is the lazy-init guard; once set, the cached factory is returned
        // directly.
        if (socketFactory == null) {
            if (trustManagers == null) {
                trustManagers = new TrustManager[] {
                        new TrustAllCertificates()
                };
            }
            SSLContext context = null;
            try {
                context = SSLContext.getInstance("TLS");
                context.init(null, null, new SecureRandom());
            } catch (NoSuchAlgorithmException e) {
                if (Logger.enabled) {
                    Logger.error("XHttpsTrustManager", e);
                }
            } catch (KeyManagementException e) {
                if (Logger.enabled) {
                    Logger.error("XHttpsTrustManager", e);
                }
            }
            socketFactory = context.getSocketFactory();
        }
        return socketFactory;
    }
}
