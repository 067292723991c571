/*
 * Links range seek bar events to the time-clip dialog. Starting a drag shows the preview
 * thumbnail, moving a thumb updates it to the time under that thumb, and ending the drag hides it.
 * Every thumbnail call is skipped when the dialog has no callback, while the delete label is
 * updated either way.
 */
package com.xh.library.tx.transform.clip.dialog;

import com.xh.library.layout.StringResourceIds;
import com.xh.library.tx.view.RangeSeekListener;
import com.xh.library.tx.view.SeekRange;
import com.xh.library.tx.view.XMultiSeekBar;

import java.util.List;

class TimeClipSeekListener implements RangeSeekListener {
    final TimeClipDialog dialog;

    TimeClipSeekListener(TimeClipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDragStart() {
        if (dialog.callback != null) {
            dialog.callback.showThumbnail();
        }
    }

    @Override
    public void onThumbMove(SeekRange range) {
        // activeThumb: 1 = start thumb, -1 = none
        if (dialog.callback != null && range.pressedThumb != -1) {
            // Any pressed value other than 1 uses the end thumb's x position, and that position is
            // scaled to a time before the thumbnail is fetched.
            dialog.callback.updateThumbnail(range.pressedThumb == 1
                    ? dialog.scale(dialog.seekBar.rangeStartX(range)) : dialog.scale(dialog.seekBar.rangeEndX(range)));
        }
    }

    @Override
    public void onRangeCountChanged(XMultiSeekBar seekBar, List<SeekRange> ranges) {
        // The delete button label is formatted with the current range count, so it stays correct
        // after ranges are added or deleted.
        dialog.deleteButton.setText(dialog.getResources().getString(StringResourceIds.tx_transform_delete_range, ranges.size()));
    }

    @Override
    public void onDragEnd() {
        if (dialog.callback != null) {
            dialog.callback.hideThumbnail();
        }
    }
}
