/*
 * An ImageView for a watermark bitmap that acts as the preview in a StickerView, reporting its
 * layout bounds and the bitmap's size. Touches go to a tap listener, which decides whether the
 * view consumes them, and taps are passed on as onImageTapped. The enabled and visible states are
 * kept in separate fields, but each also sets the view's visibility, so whichever was set last
 * decides what shows. The sticker view is told rotation is not supported, yet getImage honours any
 * rotation applied to the view.
 */
package com.xh.library.tx.edit.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.xh.widget.image.StickerView;

public class WaterMarkImage extends ImageView implements StickerView.PreView {

    public final Bitmap bitmap;

    private boolean visible; // 控制是否显示
    private boolean enabled; // 是否启用
    private WaterMarkTapListener tapListener;

    public WaterMarkImage(Context context, Bitmap bitmap) {
        super(context);
        // Not clickable at start; touches go through onTouchEvent and the tap listener.
        setClickable(false); // 初始化不可点击状态
        this.bitmap = bitmap;
    }

    // 注意检查图片旋转角度，生成新的图片，这里是新的bitmap
    public Bitmap getImage() {

        // Example: a 100x50 bitmap at 90 degrees yields a new 50x100 bitmap. At 0 degrees the
        // bitmap field itself is returned, not a copy.
        float degrees = getRotation();
        if (degrees == 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);// 提供旋转角度
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This field is separate from View's own enabled flag, which is not changed here;
        // isEnabled reads this field.
        this.enabled = enabled;
        if (enabled) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    public void setVisible(boolean visible) {
        // 设置显示状态，记录visible值
        this.visible = visible;

        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    public void setVisibleAsyn(boolean visible) {
        // View.post may be called from any thread; the change lands after messages already queued.
        post(new VisibilityRunnable(this, visible));
    }

    @Override
    public boolean isEnabled() {
        return enabled;// 返回是否启用
    }

    // StickerView.PreView接口和处理
    @Override
    public void getPreBounds(RectF rect) {
        // Layout position within the parent, not the bitmap's pixel size.
        rect.set(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public int getPreWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getPreHeight() {
        return bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when no listener is set, so the event passes on to the parent.
        return (tapListener != null && tapListener.onImageTouched(this));
    }

    @Override // Tap事件
    public void onTap() {
        if (tapListener != null) {
            tapListener.onImageTapped(this);
        }
    }

    @Override
    public void onTouchDown(MotionEvent event) {

    }

    @Override
    public void onTouchUp(MotionEvent event) {

    }

    @Override
    public void onTouchMove(MotionEvent event) {

    }

    // 设置tap监听器
    public void setOnTapListener(WaterMarkTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean canRotate() {
        return false;
    }
}
