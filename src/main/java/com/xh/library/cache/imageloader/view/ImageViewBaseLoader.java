/*
 * ImageView base that keeps per-view state in three view tags: the current task, the time of the
 * last load request, and the last requested url. executeTask removes a still-queued earlier task
 * for the view and registers the new one before executing it. LoadTask checks that registration to
 * drop superseded work. loadIfChanged swaps the url tag and asks needsReload whether to start a
 * load, while isTaggedKeyChanged lets completion callbacks discard results the view no longer
 * wants.
 */
package com.xh.library.cache.imageloader.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.xh.library.cache.imageloader.DiskCache;
import com.xh.library.cache.imageloader.LruBitmapCache;
import com.xh.library.cache.imageloader.connector.Connector;
import com.xh.library.cache.imageloader.drawable.KeyedDrawable;
import com.xh.library.util.Logger;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class ImageViewBaseLoader<Resource, Callback> extends
        BaseLoader<ImageView, Resource, Callback> {

    public ImageViewBaseLoader(LruBitmapCache memoryCache, DiskCache diskCache,
            Connector fetcher, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, fetcher, executor, handler);
    }

    protected void executeTask(ImageView view, Runnable task) {
        // With a shut-down executor or null view nothing is queued and no callback will ever run.
        if (executor.isShutdown() || null == view) {
            return;
        }
        // removes last task.
        Runnable last = getTask(view);
        if (last != null) {
            // remove succeeds only while the old task is still queued; one already running
            // continues and is stopped by LoadTask's owner check.
            if (executor.remove(last)) {
                Logger.warn("ImageViewLoader",
                        SystemClock.elapsedRealtime()
                                + " | cancel last load task .");
            }
        }
        // View的Tag中保存当前加载任务
        view.setTag(-16777215, task);
        // The tag is set before execute, so the task always finds itself registered as owner when
        // it starts.
        executor.execute(task);
    }

    @Override
    protected Runnable getTask(ImageView target) {
        Runnable owner = null;
        if (null == target) {
            return owner;
        }
        Object tag = target.getTag(-16777215);
        // A tag of any other type counts as no task.
        if (null != tag && tag instanceof Runnable) {
            owner = (Runnable) tag;
        }
        return owner;
    }

    /**
     * 判断是否需要加载图片,如果当前View为空,或者没改变则返回false
     * 
     * @return 返回false表示当前View加载了新的图片或者数据不需要更新
     */
    public boolean loadIfChanged(String url, ImageView imageView,
            Callback listener) {
        if (null != imageView && !TextUtils.isEmpty(url)) {
            // key receives the previous url, while the view's tag now holds the new one.
            key = swapTaggedKey(imageView, url);
            if (needsReload(imageView, key, url)) {
                return true;
            }
        }
        return false;
    }

    protected boolean needsReload(ImageView target, String key, String newKey) {
        // View的Tag中保存上次加载的时间戳
        Object tag = target
                .getTag(-16777214);
        long now = System.currentTimeMillis();
        // Stored on every call, before the decision, so even skipped requests reset the 500 ms
        // window.
        target.setTag(-16777214, now);
        // No earlier timestamp means the view was never loaded, so it always reloads.
        if (null != tag && tag instanceof Long) {
            // 图片链接发生变化,需要重新加载
            if (isDifferentKey(key, newKey)) {
                return true;
            }
            // 相同图片链接,且当前Drawable已显示该图片则不需要重新加载
            Drawable existedDrawable = target.getDrawable();
            if (null != existedDrawable
                    && existedDrawable instanceof KeyedDrawable) {
                KeyedDrawable drawable = (KeyedDrawable) existedDrawable;
                // Same url already shown by a still-valid keyed drawable needs no reload.
                if (!isDifferentKey(drawable.getKey(), newKey)
                        && drawable.isValid()) {
                    return false;
                }
            }
            // Same url but nothing valid shown: two calls 200 ms apart give false for the second,
            // 600 ms apart give true.
            return now - (Long) tag > 500;
        }
        return true;
    }

    /**
     * 设置给定Url到View的Tag属性中,并返回旧的key值
     */
    protected String swapTaggedKey(ImageView target, String url) {
        Object old = target
                .getTag(-16777216);
        target.setTag(-16777216, url);
        if (null != old && old instanceof String) {
            return old.toString();
        }
        // An empty result marks the first request; isDifferentKey treats it as different.
        return "";
    }

    protected static boolean isTaggedKeyChanged(ImageView target, String key) {
        Object old = target
                .getTag(-16777216);
        if (null != old && old instanceof String) {
            return isDifferentKey((String) old, key);
        }
        // No url tag at all counts as changed, so the result is discarded.
        return true;
    }
}
