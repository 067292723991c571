/*
 * Receives SDK callbacks behind a blank view. Responses of type COMMAND_PAY_BY_WX go to the user
 * service and then close the activity, while every other response type is passed on to the
 * XActivity handler.
 */
package com.xh.show.wxapi;

import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.xh.show.XActivity;

public class WXPayEntryActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new View(this));
    }

    @Override
    public void onResp(BaseResp resp) {
        if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
            getUserService().onResp(resp);
            finish();
        } else {
            super.onResp(resp);
        }
    }
}
