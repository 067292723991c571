/*
 * Opens WebActivity for a route, copying the caller's Bundle into the Intent extras, and each
 * overload reports the route as handled by returning true. The overloads differ only in how the
 * activity is launched: plainly, for a result from an Activity, or for a result from a Fragment.
 */
package com.xh.show.base.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xh.service.router.RouteHandler;

/**
 * <p/>
 * 网页路由
 */
public class WebRouter implements RouteHandler {

    @Override
    public boolean routeTo(Context context, String url, Bundle params) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(params);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean routeTo(Context context, String url, int requestCode, Bundle params) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(params);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A non-Activity context has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here; requestCode is dropped and no result comes back on this
            // path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String url, int requestCode, Bundle params) {
        Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
        intent.putExtras(params);
        // Launching through the fragment delivers the result to the fragment's onActivityResult
        // rather than only to its host activity.
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }
}
