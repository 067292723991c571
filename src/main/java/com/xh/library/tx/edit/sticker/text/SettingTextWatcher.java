/*
 * TextWatcher that forwards each finished edit to the owning dialog's listener. The listener field
 * is read at each change and may be null, and the before and during hooks do nothing.
 */
package com.xh.library.tx.edit.sticker.text;

import android.text.Editable;
import android.text.TextWatcher;

class SettingTextWatcher implements TextWatcher {

    final TextSettingDialog dialog;

    SettingTextWatcher(TextSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog.listener != null) {
            dialog.listener.onTextChanged(s);
        }
    }
}
