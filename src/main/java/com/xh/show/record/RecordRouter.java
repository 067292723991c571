/*
 * Opens the screen-record activity when the route bundle's "action" is "Screen_Record". Each of
 * the three routeTo overloads builds its intent through createIntent and returns false when that
 * yields null, so a non-matching action leaves the route unhandled. They differ only in how the
 * intent is launched: a plain start, a for-result start from an Activity or Fragment, or a
 * new-task start for other contexts.
 */
package com.xh.show.record;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xh.service.router.RouteHandler;

/**
 * Router for record page.
 */
public class RecordRouter implements RouteHandler {
    @Override
    public boolean routeTo(Context context, String route, Bundle argument) {
        // createIntent reads argument directly, so the bundle must not be null.
        Intent intent = createIntent(context, argument);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean routeTo(Context context, String route, int resultCode, Bundle argument) {
        Intent intent = createIntent(context, argument);
        if (intent != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, resultCode);
            } else {
                // A context that is not an Activity cannot receive a result, so resultCode is
                // dropped and FLAG_ACTIVITY_NEW_TASK is added to start an activity outside an
                // activity task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean routeTo(Fragment fragment, String route, int resultCode, Bundle argument) {
        // The host activity serves as the context for both the intent target and the REFER extra.
        Intent intent = createIntent(fragment.getActivity(), argument);
        if (intent != null) {
            fragment.startActivityForResult(intent, resultCode);
            return true;
        }
        return false;
    }

    private Intent createIntent(Context context, Bundle argument) {
        String action = argument.getString("action", "");
        if ("Screen_Record".equals(action)) {
            Intent intent = new Intent(context, ScreenRecordActivity.class);
            // For example, a launch from a MainActivity puts "MainActivity" under REFER.
            intent.putExtra("REFER", context.getClass().getSimpleName());//添加参考KEY(上一个页面名称)
            // Copying the bundle after REFER means a "REFER" key in argument overrides it, and
            // "action" travels along too.
            intent.putExtras(argument);
            return intent;
        } else {
            return null;
        }
    }
}
