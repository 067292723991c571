/*
 * Receives the color int of a swatch tapped in BgColorAdapter.
 */
package com.xh.library.tx.transform.inside.dialog;

public interface ColorPickListener
{
    void onColorPicked (int color);
}
