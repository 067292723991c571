/*
 * Callback receiving the index of a row newly selected in a VoiceSettingAdapter.
 */
package com.xh.library.tx.record.dialog;

public interface VoiceItemListener {
    void onItemSelected(int index);
}
