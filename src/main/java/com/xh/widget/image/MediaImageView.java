/*
 * Draws bitmaps scaled to fit the view with rounded corners by painting each bitmap through a
 * BitmapShader inside a shape drawable. Bitmap input from the image setters goes to
 * toRoundDrawable, which stores the shader and the bitmap size. setRoundDrawable(int, int) then
 * builds the drawable once the view has a size, either at once or later from onSizeChanged.
 * Drawables that are not bitmaps pass through to ImageView unchanged.
 */
package com.xh.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.library.util.Logger;
import com.xh.library.view.shape.RoundRectShape;
import com.xh.library.view.shape.RoundShapeDrawable;

/**
 * 圆角
 */
public class MediaImageView extends ImageView {
    public MediaImageView(Context context) {
        super(context);
    }

    public MediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radii in pixels. setRoundDrawable clamps them to half the view size and writes the
     * clamped value back, so the reduced radius stays for later sizes.
     */
    private float mRoundRadiusX = 0;
    private float mRoundRadiusY = 0;
    /**
     * Fill colour of the rounded background drawn behind the image when the bitmap is not painted
     * in the rounded shape itself.
     */
    private int mBackgroundColor = Color.BLACK;
    /**
     * Set together with mBitmapSize. While it is null, setRoundDrawable(int, int) only logs a
     * warning and does nothing.
     */
    private BitmapShader mBitmapShader;
    private Point mBitmapSize;

    /**
     * Only stores the radius; it takes effect on the next rebuild from a bitmap setter or a size
     * change.
     */
    public void setRoundRadius(float radius) {
        mRoundRadiusX = radius;
        mRoundRadiusY = radius;
    }

    public void setRoundRadius(float x, float y) {
        mRoundRadiusX = x;
        mRoundRadiusY = y;
    }

    @Override
    public void setImageResource(int resId) {
        // Decodes the resource here so it can be rounded. A resource that decodes to null, or any
        // decoding error, falls back to ImageView's own handling.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap == null) {
                super.setImageResource(resId);
                return;
            }
            toRoundDrawable(bitmap);
        } catch (Exception e) {
            Logger.error(this, e);
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only BitmapDrawables are rounded. The ShapeDrawables built by setRoundDrawable and the
        // null passed by toRoundDrawable take the else branch, which keeps these calls from
        // looping.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            toRoundDrawable(bitmap);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        toRoundDrawable(bitmap);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call ImageView's version; the colour only fills the rounded background built on
        // the next rebuild.
        mBackgroundColor = color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Logger.debug(this, "on size changed : " + w + " , " + h);

        // Rebuilds the drawable for the new size, which also completes images that were set before
        // the first layout.
        setRoundDrawable(w, h);
    }

    /**
     * wrap_content: use the bitmap size
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        handleWrapContent(params);

        super.setLayoutParams(params);
    }

    /**
     * Applies only when both dimensions are wrap_content and a bitmap has been seen. It replaces
     * them in the given params object with the bitmap's pixel size.
     */
    private void handleWrapContent(ViewGroup.LayoutParams params) {
        if (params != null
                && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                && mBitmapSize != null) {
            Logger.debug(this, "wrap content, set bitmap size.");
            params.width = mBitmapSize.x;
            params.height = mBitmapSize.y;
        }
    }

    private void toRoundDrawable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            this.setImageDrawable(null);
            return;
        }

        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());

        // Before the first layout there is no size to fit to, so only the layout params are
        // adjusted, and the drawable is built later in onSizeChanged.
        if (getWidth() == 0 || getHeight() == 0) {
            handleWrapContent(getLayoutParams());
        } else {
            setRoundDrawable(getWidth(), getHeight());
        }
    }

    /**
     * Unlike the setters, a null or recycled bitmap here leaves the current image in place. The
     * drawable is fitted to the given size rather than the view's.
     */
    public void setRoundDrawable(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.warn(this, "set round drawable, bitmap is null or recycled.");
            return;
        }

        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());

        setRoundDrawable(width, height);
    }

    private void setRoundDrawable(int width, int height) {
        if (mBitmapShader == null) {
            Logger.warn(this, "set round drawable, but bitmap shader is null.");
            return;
        }

        Logger.info(this, "set round drawable...");
        Matrix matrix = new Matrix();
        // Fits by width first and falls back to height if the result is too tall. A 600x400 bitmap
        // in a 300x300 view gets scale 0.5 and fits at 300x200. A 400x600 bitmap gets scale 0.75
        // and height 450 > 300, so the scale becomes 0.5 and the fit is 200x300.
        float scale = (float) width / mBitmapSize.x;
        int fitImageWidth = width;
        int fitImageHeight = (int) (scale * mBitmapSize.y);
        if (fitImageHeight > height) {
            scale = (float) height / mBitmapSize.y;
            fitImageWidth = (int) (scale * mBitmapSize.x);
            fitImageHeight = height;
            matrix.preScale(scale, scale);
        } else {
            matrix.preScale(scale, scale);
        }
        mBitmapShader.setLocalMatrix(matrix);

        // Integer halving: a 301-pixel width allows a radius of at most 150.
        float halfWidth = width >> 1;
        if (mRoundRadiusX > halfWidth) {
            mRoundRadiusX = halfWidth;
        } else if (mRoundRadiusX < 0) {
            mRoundRadiusX = 0;
        }
        float halfHeight = height >> 1;
        if (mRoundRadiusY > halfHeight) {
            mRoundRadiusY = halfHeight;
        } else if (mRoundRadiusY < 0) {
            mRoundRadiusY = 0;
        }

        // When the view and the bitmap share an orientation, the bitmap itself is painted in the
        // rounded shape. Otherwise, including any square view or square bitmap, it is painted as a
        // plain rectangle over a rounded background in mBackgroundColor that spans the whole view.
        if ((width > height && mBitmapSize.x > mBitmapSize.y)
                || (width < height && mBitmapSize.x < mBitmapSize.y)) {
            RoundRectShape roundRectShape = new RoundRectShape(mRoundRadiusX, mRoundRadiusY);
            RoundShapeDrawable shapeDrawable = new RoundShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setShader(mBitmapShader);
            shapeDrawable.setRoundRectShape(roundRectShape);
            shapeDrawable.setIntrinsicWidth(fitImageWidth);
            shapeDrawable.setIntrinsicHeight(fitImageHeight);
            setImageDrawable(shapeDrawable);
            // Drops any background left from an earlier rebuild that took the other branch.
            setBackgroundDrawable(null);
        } else {
            ShapeDrawable imageDrawable = new ShapeDrawable(new RectShape());
            imageDrawable.getPaint().setShader(mBitmapShader);
            imageDrawable.setIntrinsicWidth(fitImageWidth);
            imageDrawable.setIntrinsicHeight(fitImageHeight);
            setImageDrawable(imageDrawable);
            RoundRectShape roundRectShape = new RoundRectShape(mRoundRadiusX, mRoundRadiusY);
            ShapeDrawable backgroundDrawable = new ShapeDrawable(roundRectShape);
            backgroundDrawable.getPaint().setColor(mBackgroundColor);
            backgroundDrawable.setIntrinsicWidth(width);
            backgroundDrawable.setIntrinsicHeight(height);
            setBackgroundDrawable(backgroundDrawable);
        }
    }
}
