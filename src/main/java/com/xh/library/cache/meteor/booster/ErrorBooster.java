/*
 * A Booster whose load methods only write a debug log and whose lifecycle methods do nothing. The
 * providers return it for a null, destroyed or finishing host, or after a failed fragment commit,
 * so callers still receive an object they can call.
 */
package com.xh.library.cache.meteor.booster;

import android.view.View;

import com.xh.library.util.Logger;
import com.xh.library.cache.meteor.Booster;

public class ErrorBooster implements Booster {

    @Override
    public void loadUrl(String url, View view) {
        Logger.debug("ErrorBooster", "get the error Booster!");
    }

    @Override
    public void loadUrlWithPlaceholder(String url, View view, int resId) {
        Logger.debug("ErrorBooster", "get the error Booster!");
    }

    @Override
    public void loadResource(int resId, View imageView) {
        Logger.debug("ErrorBooster", "get the error Booster!");
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }
}
