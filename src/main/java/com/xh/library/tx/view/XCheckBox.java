/*
 * Checkbox that sizes its compound drawables to a square of getMaxHeight() pixels when a positive
 * max height is set, instead of using their intrinsic size; otherwise it keeps the stock
 * intrinsic-bounds behaviour.
 */
package com.xh.library.tx.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class XCheckBox extends CheckBox {
    public XCheckBox(Context context) {
        super(context);
    }

    public XCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        int maxHeight = getMaxHeight();
        if (maxHeight > 0) {
            if (left != null) {
                left.setBounds(0, 0, maxHeight, maxHeight);
            }
            if (right != null) {
                right.setBounds(0, 0, maxHeight, maxHeight);
            }
            if (top != null) {
                top.setBounds(0, 0, maxHeight, maxHeight);
            }
            if (bottom != null) {
                bottom.setBounds(0, 0, maxHeight, maxHeight);
            }
            // setCompoundDrawables keeps the bounds just set, whereas the intrinsic-bounds variant
            // would overwrite them.
            setCompoundDrawables(left, top, right, bottom);
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
}
