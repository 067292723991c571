/*
 * Bound to one swatch position. On tap it looks up that position's color in the adapter and
 * reports it to the adapter's listener, doing nothing when no listener is set.
 */
package com.xh.library.tx.transform.inside.dialog;

import android.view.View;

class ColorItemClickListener implements View.OnClickListener
{
    private final BgColorAdapter adapter;
    private final int position;

    ColorItemClickListener (BgColorAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick (View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onColorPicked (adapter.colors[position]);
        }
    }
}
