/*
 * Sends a color picked in the swatch list to the setting dialog's listener as a text color change,
 * and skips it while that listener is null.
 */
package com.xh.library.tx.edit.sticker.text;

class ColorPickForwarder implements ColorPickListener {

    final TextSettingDialog dialog;

    ColorPickForwarder(TextSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorPicked(int color) {
        if (dialog.listener != null) {
            dialog.listener.onTextColorChanged(color);
        }
    }
}
