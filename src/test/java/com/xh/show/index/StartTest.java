/*
 * Drives the app's start under Robolectric through AppHost. Each test launches the app, waits for
 * the protocol dialog, then clicks its buttons or links and follows the activity the app starts
 * next. The first test launches twice in one run, so the agreement given at the first launch must
 * still be stored at the second. The other tests expect the dialog at their own first launch.
 */
package com.xh.show.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.widget.TextView;

import com.xh.show.R;
import com.xh.show.base.MainActivity;
import com.xh.show.base.web.WebActivity;
import com.xh.stub.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

/** The start: splash, protocol dialog on the first launch only, its links, agree/refuse. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Lets 300 ms of main-looper time pass so the dialog can appear. It returns the latest dialog
     * only while that dialog is still showing, so a dismissed dialog counts as none.
     */
    private static Dialog protocolDialog() {
        AppHost.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void firstLaunchAgreeThenSecondLaunchSkipsDialog() throws Exception {
        AppHost.startServer();
        Activity index = AppHost.launch();
        assertTrue(index instanceof IndexActivity);
        Dialog dialog = protocolDialog();
        assertNotNull("protocol dialog on first launch", dialog);
        TextView content = (TextView) dialog.findViewById(R.id.tv_cd_content);
        InputStream in = index.getAssets().open("protocol/protocol");
        // The \A delimiter makes Scanner return the whole asset as one token, so the check below
        // searches the full protocol text.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html.contains("《用户协议》"));
        assertTrue(content.getText().toString().contains("《用户协议》"));

        // The right button agrees. follow runs the app for one second, starting each activity it
        // asks for, and home must be on top.
        dialog.findViewById(R.id.tv_cd_btn_right).performClick();
        Activity home = AppHost.follow(1000);
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        assertTrue(index.isFinishing());

        // second launch: no dialog, the splash moves on to Home after its delay
        ShadowDialog.reset();
        index = AppHost.launch();
        assertNull("no protocol dialog on a second launch", protocolDialog());
        assertTrue(AppHost.top() instanceof IndexActivity);
        // 2000 ms must outlast the splash delay. With a shorter wait IndexActivity could still be
        // the top activity.
        Activity next = AppHost.follow(2000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        assertTrue(index.isFinishing());
    }

    @Test
    public void refuseFinishes() {
        AppHost.launch();
        Dialog dialog = protocolDialog();
        assertNotNull(dialog);
        // The left button refuses. follow returns top(), which is null only when every started
        // activity is finishing or destroyed.
        dialog.findViewById(R.id.tv_cd_btn_left).performClick();
        assertNull(AppHost.follow(500));
    }

    @Test
    public void linkInProtocolOpensWeb() {
        AppHost.launch();
        TextView content = (TextView) protocolDialog().findViewById(R.id.tv_cd_content);
        Spanned text = (Spanned) content.getText();
        // Exactly two link spans are expected, and index 1 is taken as the privacy link. A change
        // in the order or number of links breaks this test.
        LinkClickSpan[] links = text.getSpans(0, text.length(), LinkClickSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Activity web = AppHost.follow(500);
        assertTrue(String.valueOf(web), web instanceof WebActivity);
        assertEquals("https://www.demo-site.example/privacy.html", web.getIntent().getStringExtra("Web_Url"));
        assertFalse(web.isFinishing());
    }
}
