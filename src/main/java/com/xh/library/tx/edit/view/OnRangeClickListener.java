/*
 * Callback for a tap on a coloured range: it receives the range and its index in the stack.
 * Returning true takes the touch from the seek bar.
 */
package com.xh.library.tx.edit.view;

public interface OnRangeClickListener {
    boolean onRangeClick(ColorRange range, int index);
}
