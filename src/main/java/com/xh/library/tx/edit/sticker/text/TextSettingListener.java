/*
 * Change callbacks for a text sticker's wording, color and time range.
 */
package com.xh.library.tx.edit.sticker.text;

public interface TextSettingListener {

    void onTextChanged(CharSequence text);

    void onTextColorChanged(int color);

    void onTimeRangeChanged(long start, long end);
}
