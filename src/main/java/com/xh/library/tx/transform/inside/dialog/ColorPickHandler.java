/*
 * Links swatch taps to the color dialog: a picked color is first written into the three channel
 * fields, then applied as the dialog's current color.
 */
package com.xh.library.tx.transform.inside.dialog;

class ColorPickHandler implements ColorPickListener
{
    private final ColorSelectDialog dialog;

    ColorPickHandler (ColorSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onColorPicked (int color)
    {
        dialog.showColor (color);
        dialog.applyColor (color);
    }
}
