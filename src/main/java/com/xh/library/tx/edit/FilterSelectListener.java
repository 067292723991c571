/*
 * Applies a filter chosen in the filter pages to the editor and keeps the choice as pending on the
 * activity.
 */
package com.xh.library.tx.edit;

import android.graphics.BitmapFactory;

import com.xh.library.tx.edit.filter.FilterPageListener;

class FilterSelectListener implements FilterPageListener {

    final VideoEditActivity activity;

    FilterSelectListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterChanged(int position, int resId) {
        // A resource id of 0 or less means no filter, and the null bitmap is passed to the editor.
        if (resId > 0) {
            activity.pendingFilterBitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        } else {
            activity.pendingFilterBitmap = null;
        }
        activity.pendingFilterIndex = position;
        activity.videoEditer.setFilter(activity.pendingFilterBitmap);
        // Only picking a real filter marks the edit modified; picking none does not.
        if (activity.pendingFilterBitmap != null) {
            activity.markModified();
        }
    }
}
