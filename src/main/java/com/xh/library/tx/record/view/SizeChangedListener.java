/*
 * Callback that receives a view and its new width and height, used by SizeFrameLayout.
 */
package com.xh.library.tx.record.view;

import android.view.View;

public interface SizeChangedListener {

    void onSizeChanged(View view, int width, int height);
}
