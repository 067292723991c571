/*
 * Reports the color dialog's outcome: a cancel, each change of the current color, and the
 * confirmed color.
 */
package com.xh.library.tx.transform.inside.dialog;

public interface ColorSelectCallback
{
    void onColorCancelled ();

    void onColorChanged (int color);

    void onColorConfirmed (int color);
}
