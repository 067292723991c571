/*
 * Two-button dialog fragment that reads its message and button labels from the argument bundle.
 * Either button reports to an optional listener and then closes the dialog. The window is sized to
 * its content and centred each time the dialog starts.
 */
package com.xh.widget.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.service.ClickListener;
import com.xh.widget.R;

/**
 * 功能描述：自定义Dialog:左右双按钮
 */
public class CustomDialog extends DialogFragment implements View.OnClickListener, ClickListener {

    public static final String NAME = "CustomDialog";

    public static final String KEY_CONTENT = "content";
    public static final String KEY_LEFT_BUTTON = "left_button";
    public static final String KEY_RIGHT_BUTTON = "right_button";

    /**
     * Optional; when it is null, a click only dismisses the dialog.
     */
    private OnSelectedListener mOnSelectedListener;

    public interface OnSelectedListener {
        void onSelectLeft();

        void onSelectRight();
    }

    public CustomDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created, because args is used without a null
        // check; any missing key falls back to an empty string.
        View rootView = inflater.inflate(R.layout.wdg_custom, null, false);
        Bundle args = getArguments();
        String content = args.getString(KEY_CONTENT, "");
        String leftButton = args.getString(KEY_LEFT_BUTTON, "");
        String rightButton = args.getString(KEY_RIGHT_BUTTON, "");

        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_cd_content);
        tvContent.setText(content);
        TextView tvLeftBtn = (TextView) rootView.findViewById(R.id.tv_cd_btn_left);
        tvLeftBtn.setText(leftButton);
        tvLeftBtn.setOnClickListener(this);
        TextView tvRightBtn = (TextView) rootView.findViewById(R.id.tv_cd_btn_right);
        tvRightBtn.setText(rightButton);
        tvRightBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Any click whose view id is not the left button counts as the right button.
        if (mOnSelectedListener != null) {
            if (v.getId() == R.id.tv_cd_btn_left) {
                mOnSelectedListener.onSelectLeft();
            } else {
                mOnSelectedListener.onSelectRight();
            }
        }
        // The dialog closes after every click, whether or not a listener was set.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        // getDialog() exists by onStart, so the wrap-content size and centred gravity are applied
        // before super.onStart shows the window.
        Window window = getDialog().getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    @Override
    public void show(FragmentManager manager) {
        // The fixed tag keeps the fragment name the same on every show.
        show(manager, NAME);
    }
}
