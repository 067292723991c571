/*
 * Entry screen that, on first launch, shows a protocol dialog whose HTML text is read from assets,
 * and otherwise posts HomeRunnable to open Home after a delay. The dialog's ProtocolListener
 * either finishes this activity or calls goHome, so both paths reach Home through goHome.
 */
package com.xh.show.index;

import android.content.res.AssetManager;
import android.os.Bundle;

import com.xh.show.R;
import com.xh.show.XActivity;
import com.xh.show.XApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IndexActivity extends XActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        if (((XApplication) getApplication()).consumeFirstLaunch()) {
            showProtocolDialog();
        } else {
            // 延时跳转到首页
            handler.postDelayed(new HomeRunnable(this), 1500);
        }
    }

    private void showProtocolDialog() {
        // Argument keys must match those ProtocolDialog reads. The left button declines and the
        // right accepts, as wired in ProtocolListener.
        ProtocolDialog dialog = new ProtocolDialog();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.app_protocol_title));
        args.putString("content", readProtocolText());
        args.putString("left_button", getString(R.string.app_protocol_forbidden));
        args.putString("right_button", getString(R.string.app_protocol_agree));
        dialog.setArguments(args);
        dialog.setOnSelectedListener(new ProtocolListener(this));
        showDialog(dialog);
    }

    private String readProtocolText() {
        String result = "";
        InputStream inputStream = null;
        ByteArrayOutputStream byteOutputStream = null;
        try {
            AssetManager assetManager = getAssets();
            // The whole asset is buffered and decoded with the platform default charset. Any read
            // failure leaves the empty string, so the dialog then shows no body text.
            inputStream = assetManager.open("protocol/protocol");
            byteOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count = -1;
            while ((count = inputStream.read(buffer)) != -1) {
                byteOutputStream.write(buffer, 0, count);
            }
            byteOutputStream.flush();
            result = new String(byteOutputStream.toByteArray());
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (byteOutputStream != null) {
                try {
                    byteOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    final void goHome() {
        // Called from HomeRunnable and from the agree button.
        openPageAndFinish("Home");
    }
}
