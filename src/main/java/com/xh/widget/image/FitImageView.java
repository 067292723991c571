/*
 * Resizes the view to its parent's width whenever a drawable is set. The height keeps the
 * drawable's width-to-height ratio, and the new size is written into the layout params before a
 * new layout is requested.
 */
package com.xh.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 根据图片的比例来自动调整控件高度
 * 需要将ImageView的width设为match_parent，height设为wrap_content
 * 本ImageView是因为其最大宽度靠它的parent控制
 */
public class FitImageView extends ImageView {

    public FitImageView(Context context) {
        super(context);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Without a parent there is no width to fit to, so the drawable is shown at the current
        // size.
        if (drawable != null && getParent() != null) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            int width = getWidth();
            int height = getHeight();
            float ratio = (float) drawableWidth / drawableHeight;
            int newWidth = ((View) getParent()).getWidth();
            // Resizes only once the parent has been measured (width above zero) and the view's
            // width or ratio differs. For example, a 400x200 drawable gives a ratio of 2.0, so a
            // 1080-wide parent yields a height of 540.
            if (newWidth > 0 && (width != newWidth || ratio != ((float) width / height))) {
                getLayoutParams().width = newWidth;
                getLayoutParams().height = (int) ((float) newWidth / ratio);

                requestLayout();
            }
        }
    }

}
