/*
 * Confirm button of TextEditDialog. When a listener is set, input shorter than minLength gets a
 * toast and the dialog stays open. Otherwise the text is delivered and the dialog closes.
 */
package com.xh.show.setting.dialog;

import android.view.View;

import com.xh.library.util.ToastUtils;
import com.xh.show.R;

class TextConfirmClickListener implements View.OnClickListener {

    final TextEditDialog dialog;

    TextConfirmClickListener(TextEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            // For example, with minLength 2 the input "a" has length 1 < 2, so a toast appears and
            // the method returns without closing. With no listener, this check is skipped and the
            // dialog just closes.
            if (dialog.contentInput.getText().toString().length() < dialog.minLength) {
                ToastUtils.show(dialog.getActivity(), dialog.getString(R.string.setting_error_min_text, String.valueOf(dialog.minLength)));
                return;
            } else {
                dialog.listener.onTextConfirmed(dialog.contentInput.getText().toString());
            }
        }
        dialog.dismissAllowingStateLoss();
    }
}
