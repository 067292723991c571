package com.xh.show.setting.dialog;

/**
 * Callback that receives the input text when the text dialog is confirmed and, with a listener
 * set, the text is at least minLength long.
 */
public interface TextSelectListener {
    void onTextConfirmed(String text);
}
