/*
 * Starts one fixed Activity class for any address, copying the route parameters into the Intent
 * extras; the address argument itself is ignored. The three routeTo overloads cover a Fragment
 * with a request code, a plain Context, and a Context with a request code, and each returns true.
 */
package com.xh.service.router;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开固定Activity的路由，参数作为Intent的extras
 */
public class ActivityRoute implements RouteHandler {
    private final Class<? extends Activity> target;

    public ActivityRoute(Class<? extends Activity> target) {
        this.target = target;
    }

    @Override
    public boolean routeTo(Fragment sender, String address, int requestCode, Bundle params) {
        sender.startActivityForResult(new Intent(sender.getActivity(), target).putExtras(params), requestCode);
        return true;
    }

    @Override
    public boolean routeTo(Context sender, String address, Bundle params) {
        Intent intent = new Intent(sender, target).putExtras(params);
        // Starting an Activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK or the platform rejects the start.
        if (!(sender instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sender.startActivity(intent);
        return true;
    }

    @Override
    public boolean routeTo(Context sender, String address, int requestCode, Bundle params) {
        // Only an Activity can receive a result, so any other context falls back to a plain start
        // and the request code is dropped.
        if (!(sender instanceof Activity))
            return routeTo(sender, address, params);
        ((Activity) sender).startActivityForResult(new Intent(sender, target).putExtras(params), requestCode);
        return true;
    }
}
