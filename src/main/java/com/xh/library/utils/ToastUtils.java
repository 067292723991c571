package com.xh.library.utils;

/**
 * 即{@link com.xh.library.util.ToastUtils}
 */
public class ToastUtils extends com.xh.library.util.ToastUtils {
}
