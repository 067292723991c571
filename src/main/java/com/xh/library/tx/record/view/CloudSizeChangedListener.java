/*
 * Callback that receives a view and its new width and height, used by TXSizeCloudVideoView.
 */
package com.xh.library.tx.record.view;

import android.view.View;

public interface CloudSizeChangedListener {

    void onSizeChanged(View view, int width, int height);
}
