/*
 * Click listener fixed to one option index, which it passes to the time effect dialog's
 * onOptionSelected.
 */
package com.xh.library.tx.edit.time;

import android.view.View;

class TimeEffectRepeatClickListener implements View.OnClickListener {
    final TimeEffectDialog dialog;
    final int repeatIndex;

    TimeEffectRepeatClickListener(TimeEffectDialog dialog, int repeatIndex) {
        this.dialog = dialog;
        this.repeatIndex = repeatIndex;
    }

    @Override
    public void onClick(View v) {
        this.dialog.onOptionSelected(this.repeatIndex);
    }
}
