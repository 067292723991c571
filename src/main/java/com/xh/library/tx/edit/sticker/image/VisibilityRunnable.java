/*
 * A Runnable that, when run, applies a stored visibility value to a StickerImage, so the change
 * can be scheduled for later.
 */
package com.xh.library.tx.edit.sticker.image;

class VisibilityRunnable implements Runnable {
	final StickerImage image;
	final int visibility;

	VisibilityRunnable(StickerImage image, int visibility) {
		this.image = image;
		this.visibility = visibility;
	}

	@Override
	public void run() {
		image.setVisibility(visibility);
	}
}
