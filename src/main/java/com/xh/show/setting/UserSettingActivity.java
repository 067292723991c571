/*
 * Shows the current user's name, gender, level and avatar in labeled rows, and offers logout to
 * switch accounts. If no user exists when the screen is created, it runs the logout path, which
 * opens the Login page and finishes this screen.
 */
package com.xh.show.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.library.cache.meteor.Meteor;
import com.xh.service.user.UserInfo;
import com.xh.show.R;
import com.xh.show.XActivity;

public class UserSettingActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);

        //get user info
        UserInfo user = getUserService().getCurrentUser();
        if (user == null) {
            onLogout();
        } else {
            showUserInfo(user);
        }
    }

    private void showUserInfo(UserInfo user) {
        //nick
        setRowValue(R.id.ll_setting_nick, R.string.setting_nick, user.getName());

        //sex
        String sex = user.getGender();
        // Gender "1" and "0" map to localized labels, and any other value is shown unchanged.
        if ("1".equals(sex)) {
            sex = getString(R.string.setting_boy);
        } else if ("0".equals(sex)) {
            sex = getString(R.string.setting_girl);
        }
        setRowValue(R.id.ll_setting_sex, R.string.setting_sex, sex);

        //level
        String level = user.getLevel();
        // Levels "0" to "3" pick matching labels, and any other value, including null, falls back
        // to the level-0 label.
        int levelId = R.string.setting_level0;
        if ("0".equals(level)) {
            levelId = R.string.setting_level0;
        } else if ("1".equals(level)) {
            levelId = R.string.setting_level1;
        } else if ("2".equals(level)) {
            levelId = R.string.setting_level2;
        } else if ("3".equals(level)) {
            levelId = R.string.setting_level3;
        }
        level = getString(levelId);
        setRowValue(R.id.ll_setting_level, R.string.setting_level, level);

        //show header
        ImageView headerImage = (ImageView) findViewById(R.id.iv_setting_header);
        // The Meteor loader bound to this activity loads the avatar URL into the header image.
        Meteor.with(this).loadUrl(user.getAvatar(), headerImage);
    }

    /**
     * Each row holds a key and a content text view. id picks the row, key is a string resource id,
     * and value is plain text.
     */
    private void setRowValue(int id, int key, String value) {
        View row = findViewById(id);
        TextView nickKey = (TextView) row.findViewById(R.id.tv_uii_key);
        nickKey.setText(key);
        TextView nickValue = (TextView) row.findViewById(R.id.tv_uii_content);
        nickValue.setText(value);
    }

    public void back(View view) {
        onBackPressed();
    }

    public void switchAccount(View view) {
        logout();
    }

    /**
     * onCreate also calls this directly when no user exists. After the base logout handling, it
     * replaces this screen with the Login page.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        openPageAndFinish("Login");
    }
}
