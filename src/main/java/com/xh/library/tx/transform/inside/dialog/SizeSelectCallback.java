/*
 * Receives the choice made in the size selection dialog as a single int.
 */
package com.xh.library.tx.transform.inside.dialog;

public interface SizeSelectCallback
{
    void onSizeSelected (int size);
}
