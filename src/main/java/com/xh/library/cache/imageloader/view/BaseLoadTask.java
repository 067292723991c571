/*
 * LoadTask that also keeps the url, cache type and target view in its own fields for subclasses;
 * its execute just runs the subclass's loadResource.
 */
package com.xh.library.cache.imageloader.view;

import com.xh.library.cache.imageloader.ImageLoader.CacheType;

/**
 * 以url/type/view命名的{@link LoadTask}
 */
abstract class BaseLoadTask extends LoadTask {
    protected final String url;
    protected final CacheType type;
    protected final Object view;

    BaseLoadTask(BaseLoader loader, String url, CacheType type, Object view, Object callback) {
        super(loader, url, type, view, callback);
        this.url = url;
        this.type = type;
        this.view = view;
    }

    public abstract void loadResource();

    @Override
    public void execute() {
        loadResource();
    }
}
