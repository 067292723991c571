/*
 * Maps request urls onto a server address read fresh from preferences on every call. replaceFirst
 * with an anchored pattern swaps only a leading match. A null url or an empty setting returns the
 * input unchanged.
 */
package com.xh.library.net;

import android.text.TextUtils;

import com.xh.library.prefs.PrefsManager;

/**
 * 设置了服务器地址（server_url）时，以它替换https://*.example/showweb
 */
public class ServerUrlResolver implements UrlResolver {

    @Override
    public String resolve(String url) {
        String server = PrefsManager.getInstance().getString("server_url", null);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        return url.replaceFirst("^https://[^/]+\\.example/showweb", server);
    }
}
