/*
 * Loads an image url into a view, given a placeholder resource id.
 */
package com.xh.library.cache.meteor;

import android.view.View;

/**
 * 图片加载（{@link Booster}）
 */
public interface ImageLoader {

    void loadUrlWithPlaceholder(String url, View imageView, int resId);
}
