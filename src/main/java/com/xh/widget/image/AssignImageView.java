/*
 * An ImageView whose measured size is forced to a width:height ratio: it keeps the parent-given
 * width (HORIZONTAL) or height (VERTICAL) and derives the other side. The ratio comes from XML
 * attributes or from setAssignSize and setAssignOrientation.
 */
package com.xh.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xh.widget.R;

public class AssignImageView extends ImageView {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Defaults to VERTICAL, both here and when the XML attribute is absent.
     */
    private int assignOrientation = VERTICAL;

    /**
     * Ratio terms such as 16 and 9; 0, the attribute default, switches the ratio off.
     */
    private int assignWidth;
    private int assignHeight;


    public AssignImageView(Context context) {
        this(context, null);
    }

    public AssignImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssignImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AssignView);
            if (array != null) {
                assignWidth = array.getInteger(R.styleable.AssignView_assignWidth, 0);
                assignHeight = array.getInteger(R.styleable.AssignView_assignHeight, 0);
                assignOrientation = array.getInteger(R.styleable.AssignView_assignOrientation, VERTICAL);
                array.recycle();
            }
        }

    }

    /**
     * @param width    like 16
     * @param height   like 9
     */
    public void setAssignSize(int width, int height) {
        // Neither setter requests a layout, so a new ratio takes effect on the next measure pass.
        this.assignWidth = width;
        this.assignHeight = height;
    }

    public void setAssignOrientation(int orientation) {
        assignOrientation = orientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass result stands while either ratio term is not positive; otherwise the
        // derived side is truncated, e.g. VERTICAL, 16:9 and a height of 900 give a width of 1600.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (assignWidth <= 0 || assignHeight <= 0) {
            return;
        }

        if (assignOrientation == HORIZONTAL) {
            int newWidth = MeasureSpec.getSize(widthMeasureSpec);
            int newHeight = (int) (newWidth * assignHeight / (float) assignWidth);
            setMeasuredDimension(newWidth, newHeight);

        } else {
            int newHeight = MeasureSpec.getSize(heightMeasureSpec);
            int newWidth = (int) (newHeight * assignWidth / (float) assignHeight);
            setMeasuredDimension(newWidth, newHeight);
        }

    }

}
