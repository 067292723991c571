/*
 * Lets loaders compare a shown drawable's key with a new request and check it is usable.
 */
package com.xh.library.cache.imageloader.drawable;

public interface KeyedDrawable {

    /**
     * 获取来源的连接地址
     */
    String getKey();

    /**
     * 当前Drawable是否可用
     */
    boolean isValid();
}
