package com.xh.library.util;

/**
 * 即{@link ToastUtils}
 */
public class ToastUtil extends ToastUtils {
}
