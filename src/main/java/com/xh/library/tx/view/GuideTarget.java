package com.xh.library.tx.view;

import android.view.View;

/**
 * 引导目标：要高亮的View、提示图片及其位置（1 下，2 上，3 左，4 右）
 */
class GuideTarget {
	View view;
	int hintResId;
	int position;
}
