/*
 * Base Activity that connects each screen to the application's router and user service, gives
 * subclasses a Handler whose messages arrive in onHandleMessage, and lets them veto the back key
 * through shouldInterceptBack. Pages open by route address, optionally after a runtime permission
 * request.
 */
package com.xh.show;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.xh.service.PermissionResultListener;
import com.xh.service.user.AuthActivity;
import com.xh.service.user.UserService;
import com.xh.widget.dialog.PermissionRequestDialog;

/**
 * 应用界面的基类：路由、用户服务、消息处理与返回拦截
 */
public class XActivity extends AuthActivity {
    protected XApplication app;
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any override reached from the superclass's
        // onCreate already sees app and handler.
        app = (XApplication) getApplication();
        // The no-argument Handler binds to the looper of the thread running onCreate, so its
        // messages are handled on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending callback and message keeps delayed work from reaching a destroyed
        // Activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void onHandleMessage(Message msg) {
    }

    public void openPage(String address) {
        // An empty Bundle stands in for absent parameters, so routes that copy extras add none.
        openPage(address, new Bundle());
    }

    public void openPage(String address, Bundle params) {
        app.getRouter().routeTo(this, address, params);
    }

    public void openPageAndFinish(String address) {
        // The route starts before finish, so the next page is launched from this still-live
        // Activity.
        openPage(address);
        finish();
    }

    /** 请求权限，全部授予后再打开 */
    public void openPageWithPermissions(final String address, final Bundle params, String... permissions) {
        // If all permissions are granted the page opens with the given address and params; if any
        // is refused, a dialog naming the denied ones is shown and the page is not opened.
        requestPermissions(REQ_CODE_PERMISSION + 1, new PermissionResultListener() {
            @Override
            public void onRequestPermissionsAllGranted(int requestCode, @NonNull String[] permissions) {
                openPage(address, params);
            }

            @Override
            public void onRequestPermissionsDenied(int requestCode, @NonNull String[] deniedPermission) {
                new PermissionRequestDialog.Builder(XActivity.this).requestPermissions(deniedPermission).build().show(getFragmentManager());
            }
        }, permissions);
    }

    public boolean isLoggedIn() {
        return getUserService().isLoggedIn();
    }

    /** 返回true表示已处理返回键 */
    protected boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when the subclass hook returns false.
        if (!shouldInterceptBack())
            super.onBackPressed();
    }

    @Override
    public UserService getUserService() {
        return app.getUserService();
    }
}
