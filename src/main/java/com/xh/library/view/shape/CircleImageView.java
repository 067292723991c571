/*
 * Shows any bitmap-backed image clipped to an oval, with an optional border. Every image setter
 * funnels a bitmap into toCircleDrawable, which caches a clamped BitmapShader and the bitmap size.
 * setCircleDrawable then scales that shader to the view size and installs a StrokeShapeDrawable
 * that paints with it. The drawable is rebuilt on each size change, and on each border change once
 * the view has a size. Drawables that are not BitmapDrawable, and resources that fail to decode,
 * take the plain ImageView path without clipping.
 */
package com.xh.library.view.shape;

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
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.library.util.Logger;

/**
 * circle image view
 *
 */
public class CircleImageView extends ImageView {
    /**
     * Border width and color are stored even before layout and are applied by every later
     * setCircleDrawable call.
     */
    private float mBorderSize = 0;
    private int mBorderColor = Color.TRANSPARENT;

    /**
     * Shader and pixel size of the last bitmap set; both stay null until then, and
     * setCircleDrawable does nothing while the shader is null.
     */
    private BitmapShader mBitmapShader;
    private Point mBitmapSize;


    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderWith(float borderSize) {
        mBorderSize = borderSize;

        final int width = getWidth();
        final int height = getHeight();
        // Before the first layout the size is 0, so only the value is kept; onSizeChanged applies
        // it later.
        if (width <= 0 || height <= 0) {
            return;
        }
        setCircleDrawable(width, height);
    }

    @Deprecated
    public void setBorderPadding(float borderPadding) {
        // do nothing
    }

    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int color) {
        mBorderColor = color;

        // Same deferral as setBorderWith: the color is drawn at the next size change if the view
        // is not laid out yet.
        final int width = getWidth();
        final int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        setCircleDrawable(width, height);
    }


    @Override
    public void setImageResource(int resId) {
        try {
            // A null decode or an exception falls through to ImageView, which then shows the
            // resource without clipping.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap != null) {
                toCircleDrawable(bitmap);
                return;
            }
        } catch (Exception e) {
            Logger.error(this, e);
        }

        // 或者从资源里获取图片出错了，使用父控件的方法来处理
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only a BitmapDrawable yields a bitmap to clip; null and any other drawable go to
        // ImageView unchanged.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            toCircleDrawable(bitmap);
            return;
        }

        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap reaches toCircleDrawable, which clears the image.
        toCircleDrawable(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the oval for the new size, so a resized view never draws a drawable built for
        // the old size.
        setCircleDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        handleWrapContent(params);
        super.setLayoutParams(params);
    }

    /**
     * wrap_content模式，设置尺寸为原始图片尺寸
     *
     * @param params
     */
    private void handleWrapContent(ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }

        // Needs both dimensions set to wrap_content and a bitmap already set; the params object is
        // then changed in place to the bitmap's pixel size, for example 120x80.
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT && mBitmapSize != null) {
            params.width = mBitmapSize.x;
            params.height = mBitmapSize.y;
        }
    }

    /**
     * 将bitmap转换成圆形的drawable
     *
     * @param bitmap
     */
    private void toCircleDrawable(Bitmap bitmap) {
        // A missing or recycled bitmap clears the image through setImageDrawable(null) instead of
        // building a shader.
        if (bitmap == null || bitmap.isRecycled()) {
            setImageDrawable(null);
            return;
        }

        // 缓存bitmap shader，已经尺寸，用户改变尺寸时更新绘制
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());

        // Without a size yet, no drawable is built here; onSizeChanged builds it once layout gives
        // the view a size.
        if (getWidth() != 0 && getHeight() != 0) {
            // 已经设置过尺寸，可以直接设置shape图片
            setCircleDrawable(getWidth(), getHeight());
            return;
        }

        // 判断尺寸是不是wrap_content，是的话需要设置原始图片尺寸。
        handleWrapContent(getLayoutParams());
    }

    /**
     * 设置圆形图片背景，描边
     *
     * @param width  the width when draw, the width of image
     * @param height the height when draw, the height of image
     */
    private void setCircleDrawable(int width, int height) {
        if (mBitmapShader == null) {
            Logger.warn(this, "set circle drawable, but bitmap shader is null.");
            return;
        }

        Matrix matrix = new Matrix();
        // Scales each axis separately so the bitmap fills the whole width and height. Example: a
        // 200x100 bitmap in a 100x100 view gets factors 0.5 and 1.0, so the image is stretched,
        // not cropped.
        matrix.preScale((float) (width) / mBitmapSize.x, (float) (height) / mBitmapSize.y);
        mBitmapShader.setLocalMatrix(matrix);
        StrokeShapeDrawable shapeDrawable = new StrokeShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setShader(mBitmapShader);
        shapeDrawable.setBorderWith(mBorderSize);
        shapeDrawable.setBorderColor(mBorderColor);
        // The drawable reports the view's own size as its intrinsic size.
        shapeDrawable.setIntrinsicWidth(width);
        shapeDrawable.setIntrinsicHeight(height);
        setImageDrawable(shapeDrawable);
    }
}
