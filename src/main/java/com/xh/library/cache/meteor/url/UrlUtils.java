/*
 * Static string checks on image and resource URLs: adding an http scheme to protocol-relative
 * addresses, spotting GIF and WebP addresses by extension, and detecting root-relative paths. A
 * null or empty input gives back that input or false rather than throwing.
 */
package com.xh.library.cache.meteor.url;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class UrlUtils {

    public static String prependHttp(String possibleUrl) {
        if (TextUtils.isEmpty(possibleUrl)) {
            return possibleUrl;
        }
        if (possibleUrl.startsWith("//")) {
            return "http:" + possibleUrl;
        }
        return possibleUrl;
    }

    public static boolean isGifUrl(String url) {
        boolean isGif = false;

        if (!TextUtils.isEmpty(url))
        {
            final int length = url.length();

            // Cheap suffix check first, so new URL() is only needed when it fails.
            final int postfixLenth = ".gif".length();

            // Strictly greater, so the bare string ".gif" skips this check, and then fails to
            // parse as a URL, returning false.
            if (length > postfixLenth)
            {
                final String end = url.substring(length - postfixLenth, length).toLowerCase(Locale.ENGLISH);
                if (end.equals(".gif"))
                {
                    isGif = true;
                }
            }

            if (!isGif)
            {
                try
                {
                    final URL original = new URL(url);

                    isGif = original.getPath().toLowerCase(Locale.ENGLISH).endsWith(".gif");
                }
                catch (final MalformedURLException e)
                {
                    // Nothing to do
                }
            }
        }
        return isGif;
    }

    /**
     * Only the whole string's suffix counts here, so "a.webp?x=1" returns false.
     */
    public static boolean isWebpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ENGLISH).endsWith(".webp");
    }

    /**
     * A protocol-relative "//host/x" also starts with "/" and gives true.
     */
    public static boolean isRootRelative(String possibleUrl) {
        if (!TextUtils.isEmpty(possibleUrl)) {
            return possibleUrl.startsWith("/");
        } else {
            return false;
        }
    }
}
