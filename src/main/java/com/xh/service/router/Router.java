/*
 * Maps address strings to RouteHandler objects and forwards each routeTo call to the handler
 * registered for that address. An unknown address returns false. Router implements RouteHandler
 * itself, so one Router can be registered as the handler for an address in another Router. Every
 * read and write of the map holds its lock.
 */
package com.xh.service.router;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于实现页面路由
 */
public class Router implements com.xh.service.router.RouteHandler{
    private Map<String, com.xh.service.router.RouteHandler> routes= new HashMap<String, RouteHandler>();

    public Router() {
    }

    /**
     * A null or empty address is rejected with NullPointerException. Otherwise the handler
     * replaces any earlier one for the same address, and the earlier handler (or null) is
     * returned. A null handler is stored, and later routeTo calls for that address return false.
     */
    public com.xh.service.router.RouteHandler addRoute(String address, com.xh.service.router.RouteHandler handler) {
        if (TextUtils.isEmpty(address)) {
            throw new NullPointerException("Address can't be null");
        } else {
            synchronized(this.routes) {
                return this.routes.put(address, handler);
            }
        }
    }

    /**
     * The lock is held while the target handler runs, so other threads wait for it to finish
     * before they can route or register.
     */
    @Override
    public boolean routeTo(Context sender, String address, Bundle params) {
        synchronized(this.routes) {
            com.xh.service.router.RouteHandler target = this.routes.get(address);
            return null != target ? target.routeTo(sender, address, params) : false;
        }
    }

    @Override
    public boolean routeTo(Context sender, String address, int requestCode, Bundle params) {
        synchronized(this.routes) {
            com.xh.service.router.RouteHandler target = this.routes.get(address);
            return null != target ?target.routeTo(sender, address, requestCode, params) : false;
        }
    }

    @Override
    public boolean routeTo(Fragment sender, String address, int requestCode, Bundle params) {
        synchronized(this.routes) {
            com.xh.service.router.RouteHandler target = this.routes.get(address);
            return null != target ? target.routeTo(sender, address, requestCode, params) : false;
        }

    }

}
