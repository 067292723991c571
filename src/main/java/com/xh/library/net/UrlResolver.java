package com.xh.library.net;

/**
 * 路径解析器
 */

public interface UrlResolver {

    /**
     * 对url的解析
     */
    String resolve(String url);
}
