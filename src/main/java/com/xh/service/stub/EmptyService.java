/*
 * Implements the three ServiceLifecycle callbacks with empty bodies, usable wherever a lifecycle
 * object is required but no work should run.
 */
package com.xh.service.stub;

import android.app.Application;

import com.xh.service.ServiceLifecycle;

/**
 * 空实现服务类型
 */
public class EmptyService implements ServiceLifecycle {
    
    @Override
    public void onCreate(Application context) {
    
    }
    
    @Override
    public void onInit(Application context, int versionCode) {
    
    }
    
    @Override
    public void onDestroy(Application context) {
    
    }
}
