/*
 * Login screen that starts a QQ or WeChat login through methods inherited from XActivity and
 * reacts to the integer code each returns. An immediate success closes the screen. Codes 0 and -5
 * show a spinner dialog that stays up until one of the overridden callbacks dismisses it. Any
 * unlisted code is treated as a failure.
 */
package com.xh.show.wxapi;

import android.os.Bundle;
import android.view.View;

import com.xh.library.util.ToastUtils;
import com.xh.show.R;
import com.xh.show.XActivity;
import com.xh.widget.dialog.XProgressDialog;

/**
 * 功能描述：登录界面
 */
public class LoginActivity extends XActivity {

    private XProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The dialog is created once here and reused for every attempt, so the callbacks below can
        // check and dismiss the same instance.
        progressDialog = new XProgressDialog();
        progressDialog.setProgressStyle(XProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.auth_in_logging));
    }

    public void back(View v) {
        onBackPressed();
    }

    /**
     * qq登录
     *
     * @param v 点击按钮
     */
    public void qqLogin(View v) {
        int code = loginQq();
        // Code -1 finishes at once with no dialog shown; -3 only shows a toast and leaves the
        // screen open.
        switch (code) {
            case -1:
                onLoginSuccess();
                break;
            case -3:
                ToastUtils.show(LoginActivity.this, R.string.auth_error_no_qq);
                break;
            // Codes -5 and 0 leave the login pending, so the spinner waits for onLoginSuccess,
            // onLoginCancel or onLoginFail to dismiss it.
            case -5:
            case 0:
                showProgressDialog();
                break;
            default:
                onLoginFail();
                break;
        }
    }

    /**
     * wx登录
     *
     * @param v 点击按钮
     */
    public void wxLogin(View v) {
        // Same mapping as qqLogin, except that -4 is the code that gets its own toast here.
        int code = loginWeChat();
        switch (code) {
            case -1:
                onLoginSuccess();
                break;
            case -4:
                ToastUtils.show(LoginActivity.this, R.string.auth_error_no_wx);
                break;
            case -5:
            case 0:
                showProgressDialog();
                break;
            default:
                onLoginFail();
                break;
        }
    }

    private void showProgressDialog() {
        progressDialog.show(getFragmentManager());
    }

    @Override
    public void onLoginSuccess() {
        // hasShow guards the dismiss so a callback arriving with no spinner showing does nothing
        // to the dialog; the state-loss variant allows dismissal after the activity has saved its
        // state.
        if (progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
        // Only success closes the screen; cancel and failure keep it open so the user can try
        // again.
        finish();
    }

    @Override
    public void onLoginCancel() {
        if (progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onLoginFail() {
        ToastUtils.show(LoginActivity.this, R.string.auth_error_default);
        if (progressDialog.hasShow()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
