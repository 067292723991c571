/*
 * Shows the current user's invite code and offers a share chooser for an invitation text. onCreate
 * first disables the code field and its buttons. It then shows a cached code, or, when the code is
 * empty, starts an InviteCodeRequest whose listener holds this activity. With no signed-in user it
 * closes the screen.
 */
package com.xh.show.setting;

import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.xh.show.R;
import com.xh.show.XActivity;

public class InvitationActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);

        disableInviteViews();

        com.xh.service.user.UserInfo user = getUserService().getCurrentUser();
        if (user != null) {
            String inviteCode = user.getInviteCode();
            if (TextUtils.isEmpty(inviteCode)) {
                // Invite code not known yet; fetch it from the server
                com.xh.show.setting.task.InviteCodeRequest request = new com.xh.show.setting.task.InviteCodeRequest(user);
                request.setListener(new InviteCodeListener(this));
                request.send();
            } else {
                showInviteCode(inviteCode);
            }
        } else {
            // Without a current user there is no code to show, so the screen closes at once.
            finish();
        }
    }

    /**
     * Package-visible rather than private, so code in this package such as a request listener can
     * reach it; it recolours and fills the disabled code field.
     */
    final void showInviteCode(String inviteCode) {
        EditText bodyView = (EditText) findViewById(R.id.et_dai_invite_code);
        bodyView.setTextColor(getResources().getColor(R.color.colorAction));
        bodyView.setText(inviteCode);
    }

    private void disableInviteViews() {
        FrameLayout secondView = (FrameLayout) findViewById(R.id.fl_fv_guide);
        // These ids are looked up inside the fl_fv_guide frame, so that frame must hold all three
        // views or this fails with a NullPointerException.
        secondView.findViewById(R.id.et_dai_invite_code).setEnabled(false);
        secondView.findViewById(R.id.tv_dai_cancel).setEnabled(false);
        secondView.findViewById(R.id.tv_dai_accept).setEnabled(false);
    }

    public void back(View view) {
        onBackPressed();
    }

    public void share(View view) {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
        builder.setType("text/plain");
        builder.setChooserTitle(getString(R.string.invitation_share_title));
        builder.setText(getString(R.string.invitation_share_content, "https://app.example/app-release.apk"));
        builder.createChooserIntent();
        builder.startChooser();
    }
}
