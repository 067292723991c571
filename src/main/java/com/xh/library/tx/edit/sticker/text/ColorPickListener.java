/*
 * Callback that receives a color chosen from the swatch list.
 */
package com.xh.library.tx.edit.sticker.text;

public interface ColorPickListener {

    void onColorPicked(int color);
}
