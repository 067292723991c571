/*
 * Builds a centred dialog that can't be cancelled, from four string arguments, and turns the HTML
 * content into text whose links open in-app pages. onCreateView fills the views, and buildLinkText
 * with linkifySpan lays a LinkClickSpan over each URL. onStart then sizes the window.
 */
package com.xh.show.index;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.xh.show.R;
import com.xh.widget.dialog.CustomDialog;

public class ProtocolDialog extends CustomDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_index_protocol, null, false);

        // Arguments must be set before showing; each missing key falls back to an empty string.
        Bundle args = getArguments();
        String title = args.getString("title", "");
        String content = args.getString("content", "");
        String leftButton = args.getString("left_button", "");
        String rightButton = args.getString("right_button", "");

        TextView titleView = (TextView) view.findViewById(R.id.tv_cd_title);
        titleView.setText(title);

        TextView contentView = (TextView) view.findViewById(R.id.tv_cd_content);
        contentView.setText(buildLinkText(content));
        // Without LinkMovementMethod, taps on the spans would never reach their onClick.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView leftView = (TextView) view.findViewById(R.id.tv_cd_btn_left);
        leftView.setText(leftButton);
        // Both buttons report to the dialog itself as their click listener.
        leftView.setOnClickListener(this);

        TextView rightView = (TextView) view.findViewById(R.id.tv_cd_btn_right);
        rightView.setText(rightButton);
        rightView.setOnClickListener(this);
        return view;
    }

    private CharSequence buildLinkText(String content) {
        Spanned source;
        // The flag-taking overload exists only from Android N, so older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            source = Html.fromHtml(content, 1 | 2 | 4 | 8 | 16 | 32);
        } else {
            source = Html.fromHtml(content);
        }

        SpannableStringBuilder result = new SpannableStringBuilder(source);
        URLSpan[] spans = result.getSpans(0, source.length(), URLSpan.class);
        // Each link keeps its URLSpan and gains a LinkClickSpan over the same range.
        for (URLSpan span : spans) {
            linkifySpan(result, span);
        }
        return result;
    }

    private void linkifySpan(SpannableStringBuilder result, URLSpan span) {
        int start = result.getSpanStart(span);
        int end = result.getSpanEnd(span);
        // Reusing the original flags keeps the new span's behaviour on text edits the same as the
        // link's.
        int flag = result.getSpanFlags(span);
        result.setSpan(new LinkClickSpan(this, span), start, end, flag);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Ninety percent of screen width, multiplied before dividing so integer math keeps
        // precision: 1080 px gives 972.
        window.getAttributes().width = metrics.widthPixels * 9 / 10;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);

        // Neither Back nor outside taps close it, so the user must choose a button.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }
}
