package com.xh.library.cache.meteor;

import android.view.View;

public interface Booster extends Lifecycle, ImageLoader{
    /**
     * 使用默认的占位图加载资源
     * input a target and the url you want to load
     */
    void loadUrl(String url, View imageView);

    /**
     * 当前资源加载时使用自定义的占位图进行占位 在只要有一次不同的时候使用
     * @param resId 占位图的resID
     */
    void loadUrlWithPlaceholder(String url, View imageView, int resId);

    /**
     * 使用默认的占位图加载本地资源
     * @param resId 需要加载的本地资源
     */
    void loadResource(int resId, View imageView);

    default void load(String url, View imageView) {
        loadUrl(url, imageView);
    }

    default void load(String url, View imageView, int resId) {
        loadUrlWithPlaceholder(url, imageView, resId);
    }

    default void load(int resId, View imageView) {
        loadResource(resId, imageView);
    }
}
