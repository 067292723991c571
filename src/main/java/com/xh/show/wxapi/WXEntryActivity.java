/*
 * Response activity that finishes itself on every login outcome. It shows only an empty view, so
 * it leaves no visible screen of its own.
 */
package com.xh.show.wxapi;

import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.xh.show.XActivity;

/**
 * 功能描述：登录回调界面
 */
public class WXEntryActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        setContentView(view);
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void onLoginCancel() {
        finish();
    }

    @Override
    public void onLoginFail() {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A response of type 2 closes the activity directly instead of going through XActivity's
        // handling; every other type is passed to super.
        if (2 == resp.getType()) {
            finish();
        } else {
            super.onResp(resp);
        }
    }
}
