package com.xh.library.util;

/**
 * 即{@link ToastUtils}
 */
public class ToastHelper extends ToastUtils {
}
