/*
 * A java.net CookieManager whose cookies live in Android's WebView cookie store, so HTTP clients
 * using it and WebViews share cookies. get builds the Cookie request header from the WebView store
 * alone, never from the java.net store. put copies Set-Cookie and Set-Cookie2 values into the
 * WebView store, then passes them to the superclass so the CookieStore given to the constructor is
 * also filled.
 */
package com.xh.library.net;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie Manager backed by the WebView CookieManager
 */

public class WebViewCookieManager extends CookieManager {

    private android.webkit.CookieManager webCookieManager;

    public WebViewCookieManager(CookieStore store, CookiePolicy cookiePolicy) {
        super(store, cookiePolicy);
        // The WebView manager is a process-wide singleton, so enabling acceptance here also
        // affects every WebView.
        webCookieManager = android.webkit.CookieManager.getInstance();
        webCookieManager.setAcceptCookie(true);
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        // The incoming request headers are otherwise unused; the result holds at most one Cookie
        // entry.
        if (uri == null || requestHeaders == null) {
            throw new IllegalArgumentException("Argument is null");
        }

        String url = uri.toString();

        Map<String, List<String>> map = new HashMap<>();
        String cookie = webCookieManager.getCookie(url);
        // With no cookie for this URL the map stays empty and no header is added.
        if (cookie != null) {
            map.put("Cookie", Arrays.asList(cookie));
        }
        return map;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) return;

        String url = uri.toString();

        // Header names are matched exactly, so a key spelled "set-cookie" is not copied here.
        List<String> cookies = responseHeaders.get("Set-Cookie");
        if (cookies != null) {
            for (String headerValue : cookies) {
                webCookieManager.setCookie(url, headerValue);
            }
        }
        List<String> cookies2 = responseHeaders.get("Set-Cookie2");
        if (cookies2 != null) {
            for (String headerValue : cookies2) {
                webCookieManager.setCookie(url, headerValue);
            }
        }

        super.put(uri, responseHeaders);
    }
}
