/*
 * Single-method hook that maps an original URL to a rewritten one.
 */
package com.xh.library.net.okhttp;

import java.net.URL;

public interface UrlRewriter {

    URL rewriteUrl(URL originalUrl);

}
