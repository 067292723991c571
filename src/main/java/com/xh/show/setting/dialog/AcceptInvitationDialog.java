/*
 * A floating dialog where a user types a six-character invite code to accept an invitation. Cancel
 * dismisses it. Accept checks login, then length, then sends an AcceptInvitationRequest for the
 * current user, with a listener that holds this dialog. onStart sizes the window to eight tenths
 * of the screen width before the dialog shows.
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

import com.xh.show.R;
import com.xh.show.XActivity;

public class AcceptInvitationDialog extends DialogFragment implements com.xh.service.ClickListener {

    /**
     * Set in onCreateView and read only when accept is tapped.
     */
    private EditText inviteCodeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.dialog_accept_invitation, null, false);
        inviteCodeInput = (EditText) fragmentView.findViewById(R.id.et_dai_invite_code);

        View cancelButton = fragmentView.findViewById(R.id.tv_dai_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss avoids an exception if the tap arrives after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });

        View acceptButton = fragmentView.findViewById(R.id.tv_dai_accept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptInvitation();
            }
        });
        return fragmentView;
    }

    final void acceptInvitation() {
        // The host must be an XActivity; any other host makes this cast throw ClassCastException.
        XActivity activity = (XActivity) getActivity();
        if (!activity.isLoggedIn()) {
            // A signed-out user is sent to the Login page, and the typed code is never read.
            activity.openPage("Login", new Bundle());
            return;
        }

        String inviteCode = inviteCodeInput.getText().toString();
        // Only codes of exactly six characters pass; for example "12345" (five) shows the error
        // toast and sends nothing.
        if (TextUtils.isEmpty(inviteCode) || inviteCode.length() != 6) {
            com.xh.library.util.ToastUtils.show(activity, R.string.setting_error_invite_code);
            return;
        }

        com.xh.service.user.UserInfo user = activity.getUserService().getCurrentUser();
        com.xh.show.setting.task.AcceptInvitationRequest request = new com.xh.show.setting.task.AcceptInvitationRequest(user, inviteCode);
        request.setListener(new AcceptInvitationListener(this));
        request.send();
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 8 / 10 = 864 px.
        dialogWindow.getAttributes().width = displayMetrics.widthPixels * 8 / 10;
        dialogWindow.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        // The attributes are set before super.onStart, which is where the dialog is shown.
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager) {
        show(manager, "AcceptInvitationDialog");
    }
}
