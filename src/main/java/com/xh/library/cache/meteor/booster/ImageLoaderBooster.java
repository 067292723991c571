/*
 * Routes URL loads to a private ImageLoader built for the given Context. GIF and WebP addresses go
 * through displayWithListener and all other addresses through display, each using the ImageView
 * overload when the view is an ImageView. The paused flag gates URL loads; destroy sets it and
 * releases the ImageLoader, while start only clears the flag. Resource loads bypass ImageLoader
 * and set the resource on the view directly.
 */
package com.xh.library.cache.meteor.booster;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xh.library.cache.imageloader.ImageLoader;
import com.xh.library.cache.meteor.Booster;
import com.xh.library.cache.meteor.url.UrlUtils;

public class ImageLoaderBooster implements Booster {

    private boolean paused;

    /**
     * Created in the constructor, so each booster, and with it each host activity, owns one
     * loader, which destroy releases.
     */
    private ImageLoader imageLoader;

    private int placeholder = -1;

    public ImageLoaderBooster(Context context, int placeholder) {
        imageLoader = new ImageLoader(context);
        this.placeholder = placeholder;
    }

    @Override
    public void loadUrl(String url, View view) {
        loadUrlWithPlaceholder(url, view, placeholder);
    }

    @Override
    public void loadUrlWithPlaceholder(String url, View view, int placeholderId) {
        // A null or empty URL, a null view or a destroyed booster means nothing is displayed and
        // the view keeps its current content.
        if ((!paused) && (!TextUtils.isEmpty(url)) && (view != null))
        {
            String resolvedUrl = UrlUtils.prependHttp(url);

            // GIF and WebP take the same call; only other formats use plain display.
            if (UrlUtils.isGifUrl(resolvedUrl)) {
                if ((view instanceof ImageView)) {
                    imageLoader.displayWithListener(resolvedUrl, (ImageView) view, placeholderId);
                } else {
                    imageLoader.displayWithListener(resolvedUrl, view, placeholderId);
                }
            } else if (UrlUtils.isWebpUrl(resolvedUrl)) {
                if ((view instanceof ImageView)) {
                    imageLoader.displayWithListener(resolvedUrl, (ImageView) view, placeholderId);
                } else {
                    imageLoader.displayWithListener(resolvedUrl, view, placeholderId);
                }
            } else if ((view instanceof ImageView)) {
                imageLoader.display(resolvedUrl, (ImageView) view, placeholderId);
            } else {
                imageLoader.display(resolvedUrl, view, placeholderId);
            }
        }
    }

    @Override
    public void loadResource(int resId, View imageView) {
        loadResourceWithPlaceholder(resId, imageView, placeholder);
    }

    public void loadResourceWithPlaceholder(int resId, View view, int placeholderId) {
        // An ImageView gets the resource as its image and any other view gets it as its
        // background; the paused flag is not consulted here.
        if ((view instanceof ImageView)) {
            ((ImageView) view).setImageResource(resId);
            return;
        }
        view.setBackgroundResource(resId);
    }

    @Override
    public void start() {
        paused = false;
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        paused = true;
        imageLoader.release();
    }
}
