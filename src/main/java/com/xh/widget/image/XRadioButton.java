/*
 * Radio button that shows its button drawable as a square left compound drawable sized to the
 * view's inner height.
 */
package com.xh.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class XRadioButton extends RadioButton {
    private Drawable mButtonDrawable;

    public XRadioButton(Context context) {
        super(context);
    }

    public XRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the drawable without passing it to the superclass, so the standard button slot stays
     * unused.
     */
    @Override
    public void setButtonDrawable(Drawable drawable) {
        mButtonDrawable = drawable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mButtonDrawable != null) {
            // Side is height minus vertical padding: height 48 with 8 top and bottom gives 32 by
            // 32; the drawable shows only after a size change.
            w = h - getPaddingTop() - getPaddingBottom();
            mButtonDrawable.setBounds(0, 0, w, w);
            setCompoundDrawables(mButtonDrawable, null, null, null);
        }
    }
}
