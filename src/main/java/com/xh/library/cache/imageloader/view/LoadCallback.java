package com.xh.library.cache.imageloader.view;

public interface LoadCallback<Target, Resource, Callback> {

    /**
     * 加载完成,回调通知图片加载毕
     * 
     * @param key
     *            图片链接
     * @param target
     *            目标UIView
     * @param callback
     *            回调监听
     * @param resource
     *            加载完成的结果
     */
    void onLoadCompleted(String key, Target target, Callback callback,
            Resource resource);
}
