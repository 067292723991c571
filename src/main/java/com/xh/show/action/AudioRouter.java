/*
 * Opens AudioActivity with the caller's Bundle as intent extras, either plainly, for a result from
 * a context, or for a result from a fragment. No overload reads path, and each returns true.
 */
package com.xh.show.action;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xh.service.router.RouteHandler;

/**
 * 声音选择界面路由
 */
public class AudioRouter implements RouteHandler {

    @Override
    public boolean routeTo(Context context, String path, Bundle args) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean routeTo(Context context, String path, int requestCode, Bundle args) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putExtras(args);

        // A non-Activity context cannot receive a result, so the screen starts in a new task and
        // requestCode is dropped.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String path, int requestCode, Bundle args) {
        Intent intent = new Intent(fragment.getActivity(), AudioActivity.class);
        intent.putExtras(args);
        // The result comes back to this fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);

        return true;
    }
}
