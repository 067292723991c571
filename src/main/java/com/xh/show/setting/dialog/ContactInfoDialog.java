/*
 * Centered dialog with cancel and confirm buttons. Each button gets a small listener class that
 * calls back into this fragment. On confirm, QqShareClickListener calls openQq(), which launches
 * the QQ app when the Tencent SDK reports it installed and otherwise shows a toast. openQq needs
 * the fragment to be attached to an XActivity, because it casts getActivity() to that type.
 */
package com.xh.show.setting.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.library.util.ToastUtils;
import com.xh.service.ClickListener;
import com.xh.show.R;
import com.xh.show.XActivity;

public class ContactInfoDialog extends DialogFragment implements ClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contact_info, null, false);

        view.findViewById(R.id.tv_cid_cancel).setOnClickListener(new CancelClickListener(this));
        view.findViewById(R.id.tv_cid_confirm).setOnClickListener(new QqShareClickListener(this));

        return view;
    }

    final void openQq() {
        XActivity activity = (XActivity) getActivity();
        // The installed check goes through the user service's Tencent instance, so the activity
        // must expose that service.
        if (activity.getUserService().getTencent().isQQInstalled(activity)) {
            Intent launch = activity.getPackageManager()
                    .getLaunchIntentForPackage("com.tencent.mobileqq");
            // Starts the package's default launch activity.
            activity.startActivity(launch);
        } else {
            ToastUtils.show(activity, R.string.auth_error_no_qq);
        }
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the screen width using integer math: 1080 px gives 1080 * 8 / 10 = 864
        // px.
        params.width = dm.widthPixels * 8 / 10;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);

        super.onStart();
    }

    @Override
    public void show(FragmentManager manager) {
        // A fixed tag lets the fragment manager look this instance up by name.
        super.show(manager, "ContactInfoDialog");
    }
}
