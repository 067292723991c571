/*
 * Opens LocalMediaActivity for any route request, copying the given bundle into the intent's
 * extras and ignoring the path. The three overloads differ only in how the activity is started,
 * and each reports success.
 */
package com.xh.widget.media;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xh.service.router.RouteHandler;

public class LocalMediaPageRouter implements RouteHandler {
    @Override
    public boolean routeTo(Context context, String path, Bundle parameter) {
        Intent i = new Intent(context, LocalMediaActivity.class);
        i.putExtras(parameter);
        context.startActivity(i);
        return true;
    }

    @Override
    public boolean routeTo(Context context, String path, int requestCode, Bundle parameter) {
        Intent i = new Intent(context, LocalMediaActivity.class);
        i.putExtras(parameter);
        // Only an Activity can receive a result, so the request code is used only here.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(i, requestCode);
        else {
            // A non-activity context cannot start an activity outside a task, so a new task is
            // requested and no result comes back.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String path, int requestCode, Bundle parameter) {
        Intent i = new Intent(fragment.getActivity(), LocalMediaActivity.class);
        i.putExtras(parameter);
        // Starting through the fragment routes the result to the fragment rather than its host
        // activity.
        fragment.startActivityForResult(i, requestCode);
        return true;
    }
}
