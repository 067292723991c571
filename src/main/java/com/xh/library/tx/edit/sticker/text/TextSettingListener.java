package com.xh.library.tx.edit.sticker.text;

public interface TextSettingListener {

    void onTextChanged(CharSequence text);

    void onTextSizeChanged(int size);

    void onTimeRangeChanged(long start, long end);
}
