package com.xh.library.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 获取请求队列
 */

public class RequestQueueFactory {

    /**
     * create and start a request queue cached under the "volley" cache directory
     * @param context
     *      Context used to find the cache directory
     * @param stack
     *      HttpStack, a HurlStack is used when null
     * @param maxDiskCacheBytes
     *      disk cache size, -1 or less for the default size
     * @return the started queue
     */
    public static RequestQueue createQueue(Context context, HttpStack stack, int maxDiskCacheBytes) {
        File cacheDir = new File(context.getCacheDir(), "volley");

        if (stack == null) stack = new HurlStack();
        HttpStackNetwork network = new HttpStackNetwork(stack);

        RequestQueue queue;
        if (maxDiskCacheBytes <= -1) {
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 4, new VolleyDelivery());
        } else {
            queue = new RequestQueue(new DiskBasedCache(cacheDir, maxDiskCacheBytes),
                    network,
                    4,
                    new VolleyDelivery());
        }
        queue.start();

        return queue;
    }

    public static RequestQueue createQueue(Context context, HttpStack stack) {
        return createQueue(context, stack, -1);
    }
}
