/*
 * Keeps a map of named lifecycle objects and acts as one lifecycle itself, forwarding each create,
 * init and destroy call to every registered entry. Registration and lookup lock on the map, and
 * the documented order is register, create, init, use, destroy.
 */
package com.xh.service;

import android.app.Application;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 各服务管理器<br/>
 * 增加了服务的生命周期管理。<br/>
 * 各项服务重要按照如下顺序生命周期：
 * 1.{@link #putService(String, ServiceLifecycle) 增加服务}
 * 2.{@link ServiceLifecycle#onCreate(Application) 创建服务}
 * 3.{@link ServiceLifecycle#onInit(Application, int) 初始化服务}
 * 4.服务维护使用
 * 5.{@link ServiceLifecycle#onDestroy(Application) 销毁服务}
 */
public class ServiceManager implements ServiceLifecycle {
    /** 服务集 */
    private Map<String, ServiceLifecycle> services = new HashMap<>();
    
    /**
     * 添加一个新的服务项
     * @param type 服务类型
     * @param serviceLifecycle 服务接口
     * @return 该类型此前的服务项
     */
    public ServiceLifecycle putService(String type, ServiceLifecycle serviceLifecycle) {
        // Null and empty types are both rejected, so an empty string never becomes a key.
        if(TextUtils.isEmpty(type))
            throw new NullPointerException("Service type can't be null");
        synchronized (services) {
            // Re-registering a type returns the old service, which then drops out of all later
            // forwarded calls.
            return services.put(type, serviceLifecycle);
        }
    }
    
    /**
     * 获取一个现有的服务项
     * @param type 服务类型
     * @return 服务接口
     */
    public ServiceLifecycle getService(String type) {
        // An empty type yields null, the same as an unknown type, instead of throwing as
        // putService does.
        if(TextUtils.isEmpty(type))
            return null;
        synchronized (services) {
            return services.get(type);
        }
    }
    
    @Override
    public void onCreate(Application context) {
        // HashMap iteration order is unspecified, so services are not created in registration
        // order.
        for(Map.Entry<String, ServiceLifecycle> entry : services.entrySet())
            entry.getValue().onCreate(context);
    }
    
    @Override
    public void onInit(Application context, int type) {
        // The same type argument reaches every service unchanged.
        for(Map.Entry<String, ServiceLifecycle> entry : services.entrySet())
            entry.getValue().onInit(context, type);
    }
    
    @Override
    public void onDestroy(Application context) {
        for(Map.Entry<String, ServiceLifecycle> entry : services.entrySet())
            entry.getValue().onDestroy(context);
    }
}
