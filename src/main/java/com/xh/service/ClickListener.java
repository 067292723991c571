package com.xh.service;

import android.app.FragmentManager;

/**
 * 显示一个Dialog
 */
public interface ClickListener {
    /**
     * 显示这个弹窗
     *
     * @param fragmentManager {@link FragmentManager} 管理器
     */
    void show(FragmentManager fragmentManager);
}
