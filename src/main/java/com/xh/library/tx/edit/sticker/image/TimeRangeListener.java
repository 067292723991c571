/*
 * Receives the range-bar start and end times after the dialog's scale conversion.
 */
package com.xh.library.tx.edit.sticker.image;

public interface TimeRangeListener {

	void onRangeChanged(long timeStart, long timeEnd);
}
