/*
 * Shows a progress dialog as a fragment, either a horizontal bar with a bold percentage and a
 * count line or a spinner, each with a message. Progress and message set before the view exists
 * are kept in fields and applied in onCreateView. The style is read from the arguments bundle
 * there, or switched directly once the layouts exist. The hasShow flag stops show from adding the
 * fragment twice, and it is cleared on cancel and in dismissAllowingStateLoss, which dismiss also
 * runs through.
 */
package com.xh.widget.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.service.ClickListener;
import com.xh.widget.R;

import java.text.NumberFormat;

/**
 * 功能描述：进度Dialog
 */
public class XProgressDialog extends DialogFragment implements ClickListener{

    /**
     * Tag passed to the FragmentManager when showing, so the fragment can be found by it.
     */
    public static final String NAME = "XProgressDialog";

    /**
     * Values stored under KEY_STYLE; setProgressStyle treats 0 as spinner and any other value as
     * horizontal.
     */
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;
    public static final String KEY_STYLE = "progress_style";

    /**
     * Zero fraction digits are set in onCreateView, so 0.45 formats as a whole percentage such as
     * 45%.
     */
    private final NumberFormat mPercentFormat = NumberFormat.getPercentInstance();
    /**
     * Formats progress and max, e.g. 30 of 100 gives 30/100; the 2 is a minimum field width, so a
     * one-digit max is padded with a space.
     */
    private final String mNumberFormat = "%1d/%2d";
    private boolean hasShow;

    // 水平进度条相关
    private ProgressBar mHProgress;
    private TextView mPercent;
    private TextView mNumber;
    private View mHLayout;

    // 环形进度条相关
    private View mVLayout;

    private TextView mHMessage;
    private TextView mVMessage;
    /**
     * Last progress requested, kept so onCreateView can apply it once the bar exists.
     */
    private int mProgress;

    private CharSequence mMessage;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public XProgressDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the no-frame floating
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public void onStart() {
        // Size and gravity are set before super.onStart, which is where the dialog window is
        // shown.
        Window window = getDialog().getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(false);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wdg_progress, null);
        mHLayout = rootView.findViewById(R.id.rl_progress_h);
        mVLayout = rootView.findViewById(R.id.ll_progress_v);

        mHProgress = (ProgressBar) rootView.findViewById(R.id.pb_progress_h);
        mPercent = (TextView) rootView.findViewById(R.id.tv_percent_h);
        mNumber = (TextView) rootView.findViewById(R.id.tv_number_h);
        mHMessage = (TextView) rootView.findViewById(R.id.tv_message_h);

        mVMessage = (TextView) rootView.findViewById(R.id.tv_message_v);

        mPercentFormat.setMaximumFractionDigits(0);
        // Applies the stored progress and message now that the views exist.
        setProgress(mProgress);
        if (!TextUtils.isEmpty(mMessage)) {
            setMessage(mMessage);
        }
        Bundle args = getArguments();
        // With no arguments or no key the horizontal layout is used; only the unused layout is
        // hidden.
        int style = args != null ? args.getInt(KEY_STYLE, STYLE_HORIZONTAL) : STYLE_HORIZONTAL;
        if (style == STYLE_SPINNER) {
            mHLayout.setVisibility(View.GONE);
        } else {
            mVLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Resets the bar; the dismiss that follows a cancel resets it again in onDismiss.
        setProgress(0);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
        // Cleared so a later show call is not ignored.
        hasShow = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        setProgress(0);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**
     * Before onCreateView the value is only stored; afterwards it drives the bar and both texts.
     * With max 200 and progress 50, percent is 0.25, shown as 25% and 50/200.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if (mHProgress != null) {
            mHProgress.setProgress(progress);
            int max = mHProgress.getMax();
            double percent = (double) progress / max;
            final SpannableString tmp = new SpannableString(mPercentFormat.format(percent));
            tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPercent.setText(tmp);
            mNumber.setText(String.format(mNumberFormat, progress, max));
        }
    }

    /**
     * 设置进度Message
     *
     * @param message 文本
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mHMessage != null) {
            mHMessage.setText(message);
        }
        if (mVMessage != null) {
            mVMessage.setText(message);
        }
    }

    /**
     * 设置进度条风格，(0圆形,1横线型)STYLE_HORIZONTAL
     *
     * @param style 风格
     */
    public void setProgressStyle(int style) {
        // Once both layouts exist, the style is switched in place and the arguments are left
        // untouched.
        if (mHLayout != null && mVLayout != null) {
            if (style == 0) {
                mHLayout.setVisibility(View.GONE);
                mVLayout.setVisibility(View.VISIBLE);
            } else {
                mVLayout.setVisibility(View.GONE);
                mHLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Before the view exists, the style goes into a new arguments bundle that replaces any
        // earlier one and is read by onCreateView; setArguments is skipped once the fragment is
        // added.
        if (!isAdded()) {
            Bundle args = new Bundle();
            args.putInt(KEY_STYLE, style);
            setArguments(args);
        }
    }

    @Override
    public void show(FragmentManager manager) {
        // Repeated calls are ignored until the flag is cleared by cancel or
        // dismissAllowingStateLoss.
        if (hasShow) {
            return;
        }
        hasShow = true;
        show(manager, NAME);
    }

    public boolean hasShow() {
        return hasShow;
    }

    @Override
    public void dismiss() {
        // Routes through dismissAllowingStateLoss so the flag is reset and a dismiss after state
        // was saved does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        hasShow = false;
    }
}
