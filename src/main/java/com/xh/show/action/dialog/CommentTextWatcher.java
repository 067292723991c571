/*
 * Text watcher for the comment dialog's input that enables the submit button exactly when the text
 * is non-empty, checking only after each edit.
 */
package com.xh.show.action.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher implements TextWatcher {
    /**
     * Writes to the dialog's submitButton field directly, so that field must be set before the
     * first text change.
     */
    final CommentDialog dialog;

    CommentTextWatcher(CommentDialog dialog) {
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
        //有内容才可提交
        dialog.submitButton.setEnabled(s.length() > 0);
    }
}
