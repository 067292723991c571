package com.xh.service;

import android.app.Application;

/**
 * 服务生命周期接口
 */
public interface ServiceLifecycle {
    /**
     * 服务被创建了
     * @param context 应用上下文
     */
    void onCreate(Application context);
    
    /**
     * 服务要开始初始化了
     */
    void onInit(Application context, int versionCode);
    
    /**
     * 服务要销毁了
     */
    void onDestroy(Application context);
}
