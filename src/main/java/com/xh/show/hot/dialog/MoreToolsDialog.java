/*
 * Reuses the library MoreActionDialog unchanged, except that onCreate applies a frameless style
 * with the app's Dialog_Float theme.
 */
package com.xh.show.hot.dialog;

import android.os.Bundle;

import com.xh.library.tx.action.MoreActionDialog;
import com.xh.show.R;

public class MoreToolsDialog extends MoreActionDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Float);
    }
}
