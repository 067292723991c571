/*
 * Bound to one list position in the size dialog; a tap hands that position to the dialog's
 * selectSize.
 */
package com.xh.library.tx.transform.inside.dialog;

import android.view.View;

class SizeItemClickListener implements View.OnClickListener
{
    private final SizeSelectDialog dialog;
    private final int position;

    SizeItemClickListener (SizeSelectDialog dialog, int position)
    {
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick (View view)
    {
        dialog.selectSize (position);
    }
}
