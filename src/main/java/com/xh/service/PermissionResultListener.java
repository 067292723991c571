package com.xh.service;

import android.support.annotation.NonNull;

/**
 * 权限申请结果监听器
 */
public interface PermissionResultListener {
    /**
     * 请求的所有权限均已被授予
     *
     * @param requestCode 请求代码
     * @param permissions 请求的权限
     */
    void onRequestPermissionsAllGranted(int requestCode, @NonNull String[] permissions);
    
    /**
     * 请求权限失败
     *
     * @param requestCode      请求代码
     * @param deniedPermission 被拒绝的权限
     */
    void onRequestPermissionsDenied(int requestCode, @NonNull String[] deniedPermission);
}
