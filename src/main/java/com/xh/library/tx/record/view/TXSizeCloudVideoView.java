/*
 * A TXCloudVideoView that reports its size to one registered CloudSizeChangedListener. It reports
 * on every framework size change, and also immediately at registration when the view already has a
 * positive width and height.
 */
package com.xh.library.tx.record.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXSizeCloudVideoView extends TXCloudVideoView {

    private CloudSizeChangedListener listener;

    public TXSizeCloudVideoView(@NonNull Context context) {
        super(context);
    }

    public TXSizeCloudVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only one listener is held, so the most recent setOnSizeChangedListener call decides who
        // is notified.
        if (listener != null) {
            listener.onSizeChanged(this, w, h);
        }
    }

    /**
     * Replaces any earlier listener, and null clears it. When the view is already laid out with a
     * width and height above zero, the new listener gets the current size right away instead of
     * waiting for the next change.
     */
    public void setOnSizeChangedListener(CloudSizeChangedListener listener) {
        this.listener = listener;

        int width = getWidth(), height = getHeight();
        if (width > 0 && height > 0 && this.listener != null) {
            this.listener.onSizeChanged(this, width, height);
        }
    }
}
