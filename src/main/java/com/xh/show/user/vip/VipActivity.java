/*
 * Shows the membership center screen from its layout, and its back handler returns through the
 * normal back navigation.
 */
package com.xh.show.user.vip;

import android.os.Bundle;
import android.view.View;

import com.xh.show.R;
import com.xh.show.XActivity;

/**
 * 功能描述：会员中心
 */
public class VipActivity extends XActivity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_vip);
    }

    public void back(View v){
        onBackPressed();
    }
}
