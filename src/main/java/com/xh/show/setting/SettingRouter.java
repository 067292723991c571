/*
 * Opens one of two setting screens, chosen by resolveActivity from the bundle's "action". Unlike a
 * handler that can decline, every overload here always starts an activity and returns true, so
 * this router claims any route handed to it. Each copies the whole argument bundle into the
 * intent, and the three differ only in launch mode.
 */
package com.xh.show.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xh.service.router.RouteHandler;

/**
 * Router for all setting activities including user setting and settings.
 */
public class SettingRouter implements RouteHandler {
    @Override
    public boolean routeTo(Context context, String route, Bundle argument) {
        Intent intent = new Intent(context, resolveActivity(argument));
        // The full bundle, including "action", is passed on as extras.
        intent.putExtras(argument);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean routeTo(Context context, String route, int resultCode, Bundle argument) {
        Intent intent = new Intent(context, resolveActivity(argument));
        intent.putExtras(argument);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, resultCode);
        } else {
            // Without an Activity there is no caller to deliver a result to, so resultCode is
            // ignored and the new-task flag allows starting from this context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String route, int resultCode, Bundle argument) {
        // The fragment's host activity is the intent's context, while the result comes back to the
        // fragment itself.
        Intent intent = new Intent(fragment.getActivity(), resolveActivity(argument));
        intent.putExtras(argument);
        fragment.startActivityForResult(intent, resultCode);
        return true;
    }

    private Class resolveActivity(Bundle argument) {
        String action = argument.getString("action", "");
        // For example, "User_Setting" gives UserSettingActivity, while a missing key (read as "")
        // or any other action falls through to SettingActivity.
        if ("User_Setting".equals(action)) {
            return UserSettingActivity.class;
        } else {
            return SettingActivity.class;
        }
    }
}
