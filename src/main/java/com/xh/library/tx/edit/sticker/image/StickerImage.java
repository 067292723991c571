/*
 * Represents an image sticker as an ImageView backed by a file path. The constructor decodes the
 * file once, only to record its pixel size. The time setters keep a start/end window, and getImage
 * decodes the file again and bakes the view's current scale and rotation into a new bitmap.
 * Touches and taps go to an optional StickerTapListener.
 */
package com.xh.library.tx.edit.sticker.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.xh.widget.image.StickerView;

@SuppressLint("ViewConstructor")
public class StickerImage extends ImageView implements StickerView.PreView {
	/**
	 * Pixel size decoded at construction, or 0 by 0 when the file cannot be decoded; these are
	 * reported as the pre-view size.
	 */
	private final int width, height;
	private final String imagePath;
	private long timeStart, timeEnd;
	private StickerTapListener tapListener;

	public StickerImage(Context context, String imagePath) {
		super(context);
		this.setClickable(false);
		this.imagePath = imagePath;

		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			width = 0;
			height = 0;
		} else {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			bitmap.recycle();
		}
	}

	/**
	 * Returns true only when the value actually changed, so setting the same start twice returns
	 * false the second time.
	 */
	public boolean setTimeStart(long timeStart) {
		if (this.timeStart == timeStart) {
			return false;
		}
		this.timeStart = timeStart;
		return true;
	}

	public long getTimeStart() {
		return timeStart;
	}

	public boolean setTimeEnd(long timeEnd) {
		if (this.timeEnd == timeEnd) {
			return false;
		}
		this.timeEnd = timeEnd;
		return true;
	}

	public long getTimeEnd() {
		return timeEnd;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * With no scale and no rotation, the fresh decode is returned unchanged. Otherwise the bitmap
	 * is first resized to the view's laid-out size, unless it already matches, and then
	 * transformed. For a 200x100 view with scaleX 2 and rotation 90, the result is about 100x400,
	 * the bounding box of the transformed image.
	 */
	public Bitmap getImage() {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		float sx = getScaleX(), sy = getScaleY(), rotate = getRotation();
		if (sx == 1.0f && sy == 1.0f && rotate == 0) {
			return bitmap;
		}
		int width = getWidth(), height = getHeight();
		Matrix matrix = new Matrix();
		matrix.setScale(sx, sy);
		matrix.postRotate(rotate);
		if(bitmap.getWidth()==width && bitmap.getHeight()==height){
			Bitmap ret =Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
			bitmap.recycle();
			return ret;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		bitmap.recycle();
		Bitmap result = Bitmap.createBitmap(scaled, 0, 0, width, height, matrix, true);
		scaled.recycle();
		return result;
	}

	/**
	 * Posts the change to the view's message queue, so it is applied later on the UI thread.
	 */
	public void setVisibilityAsyn(int visibility) {
		post(new VisibilityRunnable(this, visibility));
	}

	@Override
	public void getPreBounds(RectF outBounds) {
		outBounds.set(getLeft(), getTop(), getRight(), getBottom());
	}

	@Override
	public void onTouchDown(MotionEvent event) {

	}

	@Override
	public void onTouchMove(MotionEvent event) {

	}

	@Override
	public void onTouchUp(MotionEvent event) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the event is not consumed and false is returned.
		if (tapListener != null) {
			return tapListener.onStickerTouched(this);
		}
		return false;
	}

	@Override
	public int getPreWidth() {
		return width;
	}

	@Override
	public int getPreHeight() {
		return height;
	}

	@Override
	public boolean canRotate() {
		return true;
	}

	@Override
	public void onTap() {
		if (tapListener != null) {
			tapListener.onStickerTapped(this);
		}
	}

	public void setOnTapListener(StickerTapListener tapListener) {
		this.tapListener = tapListener;
	}
}
