/*
 * Mirrors gestures from the sticker transform view onto the bound sticker. It pauses playback and
 * hides the settings panel while a transform runs, and clears the binding, shows the panel and
 * resumes playback when the transform ends or a sticker is deleted.
 */
package com.xh.library.tx.edit;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.library.tx.edit.sticker.image.StickerImage;
import com.xh.library.tx.edit.sticker.text.StickerText;
import com.xh.widget.image.StickerView;

class StickerTransformListener implements StickerView.OnTransformListener {

    final VideoEditActivity activity;

    StickerTransformListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScaled(StickerView.PreView preView, RectF rect) {
        // The preview must be a View laid out in a FrameLayout; otherwise these casts throw.
        View v = (View) preView;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.leftMargin = (int) rect.left;
        params.topMargin = (int) rect.top;
        // Float bounds are truncated, e.g. a left of 10.7 becomes a margin of 10.
        params.width = (int) rect.width();
        params.height = (int) rect.height();
        // -1 is FrameLayout's unspecified gravity, which places the view by its margins from the
        // top-left instead of by a gravity.
        params.gravity = -1;
        v.requestLayout();
    }

    @Override
    public void onMoved(StickerView.PreView preView, RectF rect) {
        // A move changes only the margins, so the view keeps its current size.
        View v = (View) preView;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.leftMargin = (int) rect.left;
        params.topMargin = (int) rect.top;
        params.gravity = -1;
        v.requestLayout();
    }

    @Override
    public void onRotated(StickerView.PreView view, float angle) {
        View v = (View) view;
        v.setRotation(angle);
    }

    @Override
    public boolean onDeleted(StickerView.PreView preView) {
        boolean success = false;
        // The watermark is disabled and left in place rather than removed, and the method reports
        // success.
        if (preView == activity.waterMarkImage) {
            // 删除水印
            activity.stickerView.clearPreView();
            activity.waterMarkImage.setEnabled(false);
            activity.setSettingPanelVisible(true);
            activity.resumeVideo();
            return true;
        } else if (preView instanceof StickerText) {
            StickerText textSticker = (StickerText) preView;
            // Removed from both the sticker list and the container, so the sticker is neither
            // rendered nor kept in the edit.
            activity.stickerTexts.remove(textSticker);
            activity.previewContainer.removeView(textSticker);
            success = true;
        } else if (preView instanceof StickerImage) {
            StickerImage stickerImage = (StickerImage) preView;
            activity.stickerImages.remove(stickerImage);
            activity.previewContainer.removeView(stickerImage);
            success = true;
        }
        // An unknown preview type returns false and leaves the binding, the panel and playback as
        // they were.
        if (success) {
            activity.stickerView.clearPreView();
            activity.setSettingPanelVisible(true);
            activity.resumeVideo();
        }
        return success;
    }

    @Override
    public void onTransformStart(StickerView.PreView stickerView) {
        // Playback pauses and the settings panel hides while the sticker is being moved.
        activity.pauseVideo();
        activity.setSettingPanelVisible(false);
    }

    @Override
    public void onTransformCompleted(StickerView.PreView stickerView) {
        // Clears the binding, so the next touch on a sticker can bind it again.
        activity.stickerView.clearPreView();
        activity.setSettingPanelVisible(true);
        activity.resumeVideo();
    }
}
