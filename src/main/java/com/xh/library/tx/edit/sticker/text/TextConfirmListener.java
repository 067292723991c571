/*
 * Callback that receives the text the user confirmed in the sticker text dialog.
 */
package com.xh.library.tx.edit.sticker.text;

public interface TextConfirmListener {

    void onTextConfirmed(String text);
}
