/*
 * NetResult whose isSuccess defaults to the value of isEnabled.
 */
package com.xh.library.net.model;

/**
 * 请求结果
 */
public interface Result extends NetResult {

    default boolean isSuccess() {
        return isEnabled();
    }
}
