/*
 * Shows an ImageView inside a frame whose measured size follows a width:height ratio, and lets the
 * user drag the image when it is larger than the visible window. Callers set the ratio and
 * orientation, pass the image's original and visible sizes to setContentSize, then call
 * requestAssignLayout or wait for a size change so that onSizeChanged scales and centres the
 * child. After that, onTouchEvent turns finger motion into margin changes through handleMove.
 * getContentVisibleRect maps those margins back into visible-content units.
 */
package com.xh.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.widget.R;

/**
 * max size that can be assigned must has already been assigned,
 * for this view will adapt the size you assign through {@link #setAssignOrientation(int)}
 * , {@link #setAssignSize(int, int)} and {@link #setContentSize(int, int, int, int)}
 *
 */
public class AdjustableImageView extends FrameLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Picks which measured side is kept from the parent: VERTICAL keeps the height and derives the
     * width, HORIZONTAL keeps the width and derives the height.
     */
    private int assignOrientation = VERTICAL;

    /**
     * Ratio terms rather than pixels, e.g. 16 and 9; while either is 0 or below, onMeasure keeps
     * the superclass measurement.
     */
    private int assignWidth;
    private int assignHeight;

    // the origin image size
    private int contentOriginWidth;
    /**
     * contentOrigin is the full image size and contentVisible the largest ratio-shaped window into
     * it; canMoveContent compares the two to decide whether dragging is possible.
     */
    private int contentOriginHeight;

    // the max image size that can be show
    private int contentVisibleWidth;
    private int contentVisibleHeight;

    /**
     * The only child, because addView is overridden to discard children, so getChildAt(0) in
     * handleMove and getContentVisibleRect refers to this view.
     */
    private ImageView contentView;

    /**
     * Pointer position of the previous DOWN or MOVE event, used to turn absolute positions into
     * per-event deltas.
     */
    private float lastTouchX;
    private float lastTouchY;

    public AdjustableImageView(Context context) {
        this(context, null);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AssignView);
            if (array != null) {
                // Both attributes default to 0, which leaves the ratio off until setAssignSize
                // supplies values.
                assignWidth = array.getInteger(R.styleable.AssignView_assignWidth, 0);
                assignHeight = array.getInteger(R.styleable.AssignView_assignHeight, 0);
                assignOrientation = array.getInteger(R.styleable.AssignView_assignOrientation, VERTICAL);
                array.recycle();
            }
        }

        contentView = new ImageView(context);
        // super.addView is needed here because this class's own addView ignores every child.
        super.addView(contentView, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param width    like 16
     * @param height   like 9
     */
    public void setAssignSize(int width, int height) {
        this.assignWidth = width;
        this.assignHeight = height;
    }

    public void setAssignOrientation(int orientation) {
        assignOrientation = orientation;
    }

    public void setContentSize(int originWidth, int originHeight, int visibleWidth, int visibleHeight) {
        this.contentOriginWidth = originWidth;
        this.contentOriginHeight = originHeight;
        contentVisibleWidth = visibleWidth;
        // Fits the largest assignWidth:assignHeight box into the visible size: with 16:9 and a
        // visible 1600x800, height first becomes 1600*9/16=900, which exceeds 800, so the rectify
        // step sets it to 800 and the width to 800*16/9=1422.
        contentVisibleHeight = (int) (visibleWidth * assignHeight / (float) assignWidth);

        // rectify
        if (contentVisibleHeight > visibleHeight) {
            contentVisibleHeight = visibleHeight;
            contentVisibleWidth = (int) (visibleHeight * assignWidth / (float) assignHeight);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass measures the child first; the ratio then overrides only this view's
        // own size, e.g. HORIZONTAL, 16:9 and a width spec of 1080 give 1080x607.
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

    public void requestAssignLayout() {
        // Re-runs the child sizing at the current size; call it after setContentSize, because
        // onSizeChanged otherwise runs only when the framework reports a new size, and the zero
        // old size is ignored there.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Until setContentSize has given a positive visible size there is nothing to scale
        // against.
        if (contentVisibleWidth <= 0 || contentVisibleHeight <= 0) {
            return;
        }

        // Maps the visible content extent onto the view's kept side; the image's original size is
        // then scaled by the same factor.
        float scale;
        if(assignOrientation == VERTICAL) {
            scale = h / (float) contentVisibleHeight;
        }else {
            scale = w / (float) contentVisibleWidth;
        }

        int newWidth = (int) (contentOriginWidth * scale);
        int newHeight = (int) (contentOriginHeight * scale);
        LayoutParams params = new LayoutParams(newWidth, newHeight);
        // Centres the child, with negative margins when it is larger than the view: scale 3 on a
        // 600x600 original in a 1600x900 view gives an 1800x1800 child with margins -100 and -450.
        params.leftMargin = (w - newWidth) >> 1;
        params.topMargin = (h - newHeight) >> 1;

        contentView.setLayoutParams(params);

        requestLayout();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the whole content already fits, touches go to the superclass; otherwise every event
        // is consumed so the drag keeps receiving MOVE events.
        if (canMoveContent()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    // fall through

                case MotionEvent.ACTION_MOVE:
                    // DOWN falls through to here with a zero delta, so handleMove runs but changes
                    // nothing.
                    float x = event.getX();
                    float y = event.getY();
                    handleMove(x - lastTouchX, y - lastTouchY);
                    lastTouchX = x;
                    lastTouchY = y;
            }

            return true;

        } else {
            return super.onTouchEvent(event);
        }

    }

    private boolean canMoveContent() {
        return contentOriginWidth != contentVisibleWidth || contentOriginHeight != contentVisibleHeight;
    }

    private void handleMove(float dx, float dy) {
        LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();

        // How far the child overhangs the view; margins stay between -max and 0 so no gap opens at
        // an edge.
        int maxDx = params.width - getWidth();
        int maxDy = params.height - getHeight();

        float newLeft;

        // Each direction is clamped only when moving that way: leftMargin -30 with dx 50 would
        // reach 20, so it stops at 0.
        if(dx > 0 && params.leftMargin +  dx > 0) {
            newLeft = 0;
        }else if(dx < 0 && params.leftMargin + dx < -maxDx) {
            newLeft = -maxDx;
        }else {
            newLeft = params.leftMargin + dx;
        }

        float newTop;

        if(dy > 0 && params.topMargin + dy > 0) {
            newTop = 0;
        }else if(dy < 0 && params.topMargin + dy < -maxDy) {
            newTop = -maxDy;
        }else {
            newTop = params.topMargin + dy;
        }

        // Sub-pixel deltas truncate to the same int margin, so a layout is requested only when a
        // whole pixel changes.
        if(params.leftMargin != (int) newLeft || params.topMargin != (int) newTop) {
            params.leftMargin = (int) newLeft;
            params.topMargin = (int) newTop;
            requestLayout();
        }

    }

    public ImageView getContentView() {
        return contentView;
    }

    public Rect getContentVisibleRect() {
        // With nothing to drag, the rectangle is simply the visible size at the origin.
        if(!canMoveContent()) {
            return new Rect(0, 0, contentVisibleWidth, contentVisibleHeight);
        }

        LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
        float scale;
        if(assignOrientation == VERTICAL) {
            // The inverse of onSizeChanged's factor, converting the child's margins from view
            // pixels into visible-content units.
            scale = contentVisibleHeight / (float) getHeight();
        }else {
            scale = contentVisibleWidth / (float) getWidth();
        }

        return new Rect((int) (params.leftMargin * scale), (int) (params.topMargin * scale),
                contentVisibleWidth, contentVisibleHeight);
    }

    /**
     * Children from inflation or callers are dropped, so the frame holds only the content view
     * added in the constructor.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // do nothing
    }
}
