/*
 * Click handler for one color swatch: on click it reads the adapter's color at its stored index
 * and passes it to the adapter's current pick listener, if one is set.
 */
package com.xh.library.tx.edit.sticker.text;

import android.view.View;

class ColorItemClickListener implements View.OnClickListener {

    final TextColorAdapter adapter;
    final int index;

    ColorItemClickListener(TextColorAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (adapter.colorSelectListener != null) {
            adapter.colorSelectListener.onColorPicked(adapter.colors[index]);
        }
    }
}
