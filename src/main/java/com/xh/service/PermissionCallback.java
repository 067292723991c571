package com.xh.service;

/**
 * 权限申请结果回调，即 {@link PermissionResultListener}
 */
public interface PermissionCallback extends PermissionResultListener {
}
