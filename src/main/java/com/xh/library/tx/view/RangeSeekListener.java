/*
 * Callbacks a multi-range seek bar uses to report drag start, thumb moves, range count changes and
 * drag end.
 */
package com.xh.library.tx.view;

import java.util.List;

/**
 * {@link XMultiSeekBar} 的区间变化监听
 */
public interface RangeSeekListener {
    void onDragStart();

    void onThumbMove(SeekRange range);

    void onRangeCountChanged(XMultiSeekBar seekBar, List<SeekRange> ranges);

    void onDragEnd();
}
