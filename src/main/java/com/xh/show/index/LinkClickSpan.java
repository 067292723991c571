/*
 * Span laid over each link in the protocol text. A click opens the app's Web page with the link's
 * URL passed under Web_Url, and the link is drawn in the action colour without underline.
 */
package com.xh.show.index;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.xh.show.R;
import com.xh.show.XActivity;

class LinkClickSpan extends ClickableSpan {
    final ProtocolDialog dialog;
    final URLSpan span;

    LinkClickSpan(ProtocolDialog dialog, URLSpan span) {
        this.dialog = dialog;
        this.span = span;
    }

    @Override
    public void onClick(View v) {
        // The dialog must be hosted by an XActivity, or this cast fails.
        XActivity activity = (XActivity) dialog.getActivity();
        Bundle args = new Bundle();
        args.putString("Web_Url", span.getURL());
        activity.openPage("Web", args);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(dialog.getResources().getColor(R.color.colorAction));
        ds.setUnderlineText(false);
    }
}
