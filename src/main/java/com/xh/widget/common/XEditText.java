/*
 * EditText that clears its hint when it is clicked while its text is empty, then performs the
 * normal click.
 */
package com.xh.widget.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 功能描述：自定义EditText，点击时若无输入则清除hint
 */
public class XEditText extends EditText {

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // Once cleared, the hint is not restored by this class, so it stays blank after the field
        // empties again.
        if (TextUtils.isEmpty(getText())) {
            setHint("");
        }
        return super.performClick();
    }
}
