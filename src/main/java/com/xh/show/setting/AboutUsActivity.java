/*
 * Shows the about screen with the version filled into a string resource, and lets the user copy a
 * contact string to the clipboard, after which a ContactInfoDialog is shown through the inherited
 * showDialog.
 */
package com.xh.show.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xh.show.R;
import com.xh.show.XActivity;
import com.xh.show.setting.dialog.ContactInfoDialog;

public class AboutUsActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        TextView view = (TextView) findViewById(R.id.tv_about_us_version);
        view.setText(getString(R.string.setting_app_version, "2.1.0"));
    }

    public void back(View view) {
        onBackPressed();
    }

    public void contactUs(View view) {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The copy happens before the dialog is shown, so the text is already on the clipboard
        // when the dialog appears.
        manager.setPrimaryClip(ClipData.newPlainText("Label", getString(R.string.setting_contact_qq)));
        ContactInfoDialog dialog = new ContactInfoDialog();
        showDialog(dialog);
    }
}
