/*
 * Feedback form dialog. SubmitClickListener calls feedback(). That method sends a signed-out user
 * to the login page and rejects empty text or text with fewer than five characters in the
 * U+4E00–U+9FA5 range. Otherwise it sends a FeedbackRequest, and FeedbackResponseListener handles
 * the reply. The dialog stays open while the request runs; only a successful reply closes it.
 */
package com.xh.show.setting.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.xh.library.util.ToastUtils;
import com.xh.service.ClickListener;
import com.xh.service.user.UserInfo;
import com.xh.show.R;
import com.xh.show.XActivity;
import com.xh.show.setting.task.FeedbackRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackDialog extends DialogFragment implements ClickListener {
    /**
     * Assigned in onCreateView, so feedback() relies on the view already being built.
     */
    private EditText contentInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feedback, null, false);

        contentInput = (EditText) view.findViewById(R.id.et_feedback);

        view.findViewById(R.id.iv_fb_close).setOnClickListener(new CloseClickListener(this));
        view.findViewById(R.id.tv_fb_confirm).setOnClickListener(new SubmitClickListener(this));

        return view;
    }

    final void feedback() {
        XActivity activity = (XActivity) getActivity();
        // The login check comes first, so a signed-out user sees no content errors and the typed
        // text stays in the dialog.
        if (!activity.isLoggedIn()) {
            Bundle loginArgs = new Bundle();
            activity.openPage("Login", loginArgs);
            return;
        }

        final String content = contentInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(activity, R.string.setting_feedback_empty);
            return;
        }

        // Only characters in the range count: "hello你好" gives 2 and is rejected, and Latin
        // letters, digits and spaces add nothing.
        int count = countChineseChars(content);
        if (count < 5) {
            // The minimum is passed into the message so the toast shows the required count.
            String hint = getString(R.string.setting_feedback_sort, 5);
            ToastUtils.show(activity, hint);
            return;
        }

        UserInfo user = activity.getUserService().getCurrentUser();

        FeedbackRequest request = new FeedbackRequest(user, content);
        request.setResponseListener(new FeedbackResponseListener(this));
        request.send();
    }

    /**
     * Tests each char on its own, as a one-char string. A code point outside the Basic
     * Multilingual Plane becomes two surrogate chars, and neither falls in the range.
     */
    private int countChineseChars(String content) {
        int count = 0;
        char[] chars = content.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            String str = String.valueOf(chars[i]);
            if (isChinese(str)) {
                ++count;
            }
        }
        return count;
    }

    private boolean isChinese(String str) {
        // On a one-char string, find() is true only when that char lies in the range.
        Matcher m = Pattern.compile("[\u4e00-\u9fa5]").matcher(str);
        return m.find();
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels * 8 / 10;
        // Half the screen height by shifting one bit: 1920 >> 1 = 960 px.
        params.height = dm.heightPixels >> 1;
        window.setGravity(Gravity.CENTER);

        super.onStart();
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager, "ContactInfoDialog");
    }
}
