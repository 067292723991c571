/*
 * Turns encoded image bytes into a Drawable keyed by its url. Data that parses as a GIF with at
 * least one frame becomes a looping frame animation sized to the GIF; anything else is decoded as
 * a single bitmap. Null data, or bytes that BitmapFactory cannot decode, give null.
 */
package com.xh.library.cache.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.xh.library.cache.imageloader.drawable.FrameAnimationDrawable;
import com.xh.library.cache.imageloader.drawable.KeyedBitmapDrawable;

/**
 * 把图片数据解析为Drawable：GIF为逐帧动画，其它为位图
 */
public class ImageDecoder {

	public static Drawable decode(Resources res, byte[] data, String url) {
		if (data == null) {
			return null;
		}
		StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
		if (decoder.read(data) == GifDecoder.STATUS_OK && decoder.getFrameCount() > 0) {
			FrameAnimationDrawable drawable = new FrameAnimationDrawable(decoder.getWidth(), decoder.getHeight());
			drawable.setKey(url);
			for (int i = 0; i < decoder.getFrameCount(); i++) {
				// advance is called before getNextFrame, so each pass moves to the next frame and
				// renders it. Frames that fail to render are skipped, so the animation can hold
				// fewer frames than getFrameCount reports.
				decoder.advance();
				Bitmap frame = decoder.getNextFrame();
				if (frame != null) {
					drawable.addFrame(new BitmapDrawable(res, frame), decoder.getNextDelay());
				}
			}
			drawable.setOneShot(false);
			return drawable;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return null;
		}
		KeyedBitmapDrawable drawable = new KeyedBitmapDrawable(res, bitmap);
		drawable.setKey(url);
		return drawable;
	}
}
