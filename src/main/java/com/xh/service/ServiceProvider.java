package com.xh.service;

import com.xh.service.router.RouteHandler;

/**
 * 服务提供者
 */
public interface ServiceProvider {
    /**
     * 获取指定类型的服务对象。
     * @param type 服务类型
     * @return 返回该类型的服务
     */
    ServiceLifecycle getService(String type);
    
    /**
     * 获取配置接口
     * @return 配置接口
     */
    RouteHandler getConfig();
}
