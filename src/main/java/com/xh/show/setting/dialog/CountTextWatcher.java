/*
 * Keeps TextEditDialog's input within maxLength and refreshes its count label after every edit.
 */
package com.xh.show.setting.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.xh.show.R;

class CountTextWatcher implements TextWatcher {
    final TextEditDialog dialog;

    CountTextWatcher(TextEditDialog dialog) {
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
        String text = s.toString();
        // Over the limit, the text is cut to its first maxLength chars and written back. setText
        // runs this watcher again, but the second pass is within the limit, so it ends there. For
        // example, with max 5, pasting "abcdefg" leaves "abcde" and a count of 5.
        if (text.length() > dialog.maxLength) {
            text = text.substring(0, dialog.maxLength);
            dialog.contentInput.setText(text);
            // setText moves the caret, so it is put back at the end of the trimmed text.
            dialog.contentInput.setSelection(text.length());
        }

        int count = text.length();
        dialog.countView.setText(dialog.getString(R.string.setting_input_count, String.valueOf(count), String.valueOf(dialog.maxLength)));
    }
}
