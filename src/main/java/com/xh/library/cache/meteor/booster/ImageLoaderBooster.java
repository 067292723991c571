package com.xh.library.cache.meteor.booster;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xh.library.cache.imageloader.ImageLoader;
import com.xh.library.cache.meteor.Booster;
import com.xh.library.cache.meteor.utils.UrlUtils;

public class ImageLoaderBooster implements Booster {

    private boolean paused;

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
        if ((!paused) && (!TextUtils.isEmpty(url)) && (view != null))
        {
            String resolvedUrl = UrlUtils.resolve(url);

            if (UrlUtils.isGif(resolvedUrl)) {
                if ((view instanceof ImageView)) {
                    imageLoader.loadGif(resolvedUrl, (ImageView) view, placeholderId);
                } else {
                    imageLoader.loadGif(resolvedUrl, view, placeholderId);
                }
            } else if (UrlUtils.isWebp(resolvedUrl)) {
                if ((view instanceof ImageView)) {
                    imageLoader.loadWebp(resolvedUrl, (ImageView) view, placeholderId);
                } else {
                    imageLoader.loadWebp(resolvedUrl, view, placeholderId);
                }
            } else if ((view instanceof ImageView)) {
                imageLoader.load(resolvedUrl, (ImageView) view, placeholderId);
            } else {
                imageLoader.load(resolvedUrl, view, placeholderId);
            }
        }
    }

    @Override
    public void loadResource(int resId, View imageView) {
        loadResourceWithPlaceholder(resId, imageView, placeholder);
    }

    public void loadResourceWithPlaceholder(int resId, View view, int placeholderId) {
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
