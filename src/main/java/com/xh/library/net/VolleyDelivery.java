/*
 * Volley response delivery that runs listener callbacks on the thread posting them, by giving
 * ExecutorDelivery a direct executor in place of a main-thread handler.
 */
package com.xh.library.net;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 实现ResponseDelivery接口以返回到当前线程访问
 */
public class VolleyDelivery extends ExecutorDelivery {

    /**
     * Because delivery is inline, callbacks run on the thread that calls postResponse or
     * postError.
     */
    public VolleyDelivery() {
        super(new DirectExecutor());
    }

    /**
     * These overrides only delegate to ExecutorDelivery.
     */
    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        super.postResponse(request, response);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        super.postResponse(request, response, runnable);
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        super.postError(request, error);
    }
}
