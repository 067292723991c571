/*
 * A FrameLayout that reports its size to one registered SizeChangedListener. It reports on every
 * framework size change, and also once at registration if the layout already has a positive width
 * and height.
 */
package com.xh.library.tx.record.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SizeFrameLayout extends FrameLayout {

    private SizeChangedListener listener;

    public SizeFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SizeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The framework's own handling runs first, then the listener gets the new width and height
        // with this layout as the view.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(this, w, h);
        }
    }

    /**
     * Replaces any earlier listener, and null clears it. If the layout is already measured, the
     * new listener is called at once, so it still learns a size reported before it was registered.
     */
    public void setOnSizeChangedListener(SizeChangedListener listener) {
        this.listener = listener;

        int width = getWidth(), height = getHeight();
        if (width > 0 && height > 0 && this.listener != null) {
            this.listener.onSizeChanged(this, width, height);
        }
    }
}
