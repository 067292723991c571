/*
 * Shows a bitmap-backed image inside a rounded rectangle, with radii, border and a rounding type
 * chosen through the TYPE_ROUND constants. Image setters hand a bitmap to toRoundDrawable, which
 * caches a clamped BitmapShader and the bitmap size. setRoundDrawable then scales the shader and
 * installs a RoundShapeDrawable over a RoundRectShape. The image keeps its aspect ratio. The
 * border, radius and type setters only store values, which take effect at the next size change or
 * image set.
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
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.library.util.Logger;

/**
 * round image view
 *
 */
public class RoundImageView extends ImageView {

    /**
     * Style values read each time setRoundDrawable runs; changing them alone does not redraw.
     */
    private float mBorderSize = 0;
    private int mBorderColor = Color.TRANSPARENT;

    /**
     * Corner radii in pixels. setRoundDrawable clamps them to half the width and height and writes
     * the clamped value back.
     */
    private float mRoundRadiusX = 0;
    private float mRoundRadiusY = 0;
    /**
     * One of the TYPE_ROUND constants, passed unchecked to RoundRectShape.setRoundType.
     */
    private int mRoundType = TYPE_ROUND_NORMAL;

    private BitmapShader mBitmapShader;
    private Point mBitmapSize;

    /**
     * normal round
     */
    public static final int TYPE_ROUND_NORMAL = 1;
    /**
     * round top
     */
    public static final int TYPE_ROUND_TOP = 2;
    /**
     * round bottom
     */
    public static final int TYPE_ROUND_BOTTOM = 3;
    /**
     * round left
     */
    public static final int TYPE_ROUND_LEFT = 4;
    /**
     * round right
     */
    public static final int TYPE_ROUND_RIGHT = 5;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderWith(float borderSize) {
        mBorderSize = borderSize;
    }

    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /**
     * set round radius
     *
     * @param radiusX x
     * @param radiusY y
     */
    public void setRoundRadius(float radiusX, float radiusY) {
        mRoundRadiusX = radiusX;
        mRoundRadiusY = radiusY;
    }

    /**
     * set round radius
     *
     * @param radius x and y
     */
    public void setRoundRadius(float radius) {
        mRoundRadiusX = radius;
        mRoundRadiusY = radius;
    }

    /**
     * set round type
     *
     * @param type
     */
    public void setRoundType(int type) {
        mRoundType = type;
    }

    @Override
    public void setImageResource(int resId) {
        try {
            // On a null decode or an exception, the plain ImageView path shows the resource
            // without rounding.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap != null) {
                toRoundDrawable(bitmap);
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
        // Only a BitmapDrawable supplies a bitmap to round; null and any other drawable go to
        // ImageView unchanged.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            toRoundDrawable(bitmap);
            return;
        }

        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        toRoundDrawable(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.verbose(this, "on size changed : " + w + " , " + h);
        // Every size change rebuilds the drawable, which is also when stored radius, border and
        // type changes first appear.
        setRoundDrawable(w, h);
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

        // Needs both dimensions set to wrap_content and a bitmap already set; the params are then
        // changed in place to the bitmap's pixel size.
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT && mBitmapSize != null) {
            Logger.verbose(this, "wrap content, set bitmap size.");
            params.width = mBitmapSize.x;
            params.height = mBitmapSize.y;
        }
    }

    /**
     * 将bitmap转换成圆角的drawable
     *
     * @param bitmap
     */
    private void toRoundDrawable(Bitmap bitmap) {
        // A missing or recycled bitmap clears the image.
        if (bitmap == null || bitmap.isRecycled()) {
            setImageDrawable(null);
            return;
        }

        // 缓存bitmap shader，已经尺寸，用户改变尺寸时更新绘制
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());

        // With no size yet, the drawable waits for onSizeChanged.
        if (getWidth() != 0 && getHeight() != 0) {
            // 已经设置过尺寸，可以直接设置shape图片
            setRoundDrawable(getWidth(), getHeight());
            return;
        }

        // 判断尺寸是不是wrap_content，是的话需要设置原始图片尺寸。
        handleWrapContent(getLayoutParams());
    }

    /**
     * 将bitmap转换成圆角的drawable
     *
     * @param bitmap
     * @param width  drawable width
     * @param height drawable height
     */
    public void setRoundDrawable(Bitmap bitmap, int width, int height) {
        // Unlike toRoundDrawable, a bad bitmap here only logs and leaves the current image in
        // place.
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.warn(this, "set round drawable, bitmap is null or recycled.");
            return;
        }

        // 缓存bitmap shader，已经尺寸，用户改变尺寸时更新绘制
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        // Builds at the given size even if it differs from the view's own; later size changes
        // reuse the shader cached here.
        setRoundDrawable(width, height);
    }

    /**
     * 设置图片drawable
     *
     * @param width  the width when draw, the width of image
     * @param height the height when draw, the height of image
     */
    private void setRoundDrawable(int width, int height) {
        if (mBitmapShader == null) {
            Logger.warn(this, "set round drawable, but bitmap shader is null.");
            return;
        }

        // 按ImageView的实际尺寸进行缩放。按真实的伸缩比做，避免被拉伸
        Logger.debug(this, "set round drawable...");
        Matrix matrix = new Matrix();
        //按x比例设置
        float scale = width / (float) (mBitmapSize.x);
        int tempWidth = width;
        int tempHeight = (int) (mBitmapSize.y * scale);
        //图片高度超出，按y比例设置
        if (tempHeight > height) {
            scale = height / (float) (mBitmapSize.y);
            tempWidth = (int) (mBitmapSize.x * scale);
            tempHeight = height;
            matrix.preScale(scale, scale);
        } else {
            matrix.preScale(scale, scale);
        }
        mBitmapShader.setLocalMatrix(matrix);

        // width >> 1 is half the width, so a width of 200 caps the radius at 100; negative radii
        // become 0. The clamp overwrites the field, so a later, larger size keeps the smaller
        // radius.
        if (mRoundRadiusX > width >> 1) {
            mRoundRadiusX = width >> 1;
        } else if (mRoundRadiusX < 0) {
            mRoundRadiusX = 0;
        }

        if (mRoundRadiusY > height >> 1) {
            mRoundRadiusY = height >> 1;
        } else if (mRoundRadiusY < 0) {
            mRoundRadiusY = 0;
        }

        // 使用ShapeDrawable实现描边+圆角的图形, 使用paint设置图片shader
        RoundRectShape shape = new RoundRectShape(mRoundRadiusX, mRoundRadiusY);
        shape.setRoundType(mRoundType);

        RoundShapeDrawable shapeDrawable = new RoundShapeDrawable(shape);
        shapeDrawable.getPaint().setShader(mBitmapShader);
        shapeDrawable.setBorderWith(mBorderSize);
        shapeDrawable.setBorderColor(mBorderColor);
        shapeDrawable.setRoundRectShape(shape);
        // The drawable reports the fitted image size, not the view size, as its own size.
        shapeDrawable.setIntrinsicWidth(tempWidth);
        shapeDrawable.setIntrinsicHeight(tempHeight);
        setImageDrawable(shapeDrawable);
    }
}
