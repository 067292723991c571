/*
 * Opens a video feature screen chosen by the "action" string in the route's Bundle. Each of the
 * three routeTo variants builds its Intent through createIntent: a plain start, a start for result
 * from a Context, and a start for result from a Fragment. When createIntent returns null, the same
 * call goes to the fallback handler. The route string is never inspected here; it is only passed
 * on to the fallback.
 */
package com.xh.library.tx.router;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xh.library.tx.album.AlbumActivity;
import com.xh.library.tx.compose.ComposeActivity;
import com.xh.library.tx.edit.VideoEditActivity;
import com.xh.library.tx.record.VideoDubActivity;
import com.xh.library.tx.record.VideoMixRecordActivity;
import com.xh.library.tx.record.VideoRecordActivity;
import com.xh.library.tx.transform.clip.VideoTransformActivity;
import com.xh.library.tx.transform.inside.VideoInsideActivity;
import com.xh.library.tx.transform.rotate.VideoRotateActivity;
import com.xh.service.router.RouteHandler;

/**
 * 视频功能路由：按参数 action 打开对应的页面，其余交给 fallback
 */
public class VideoRouter implements RouteHandler {
    private final RouteHandler fallback;

    public VideoRouter(RouteHandler fallback) {
        this.fallback = fallback;
    }

    @Override
    public boolean routeTo(Context context, String route, Bundle argument) {
        Intent intent = createIntent(context, argument);
        if (intent == null) {
            // Returns false instead of throwing when no fallback was given, so the caller can tell
            // the route was not handled.
            return fallback != null && fallback.routeTo(context, route, argument);
        }
        // Starting an activity from a context that is not an Activity, such as the Application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean routeTo(Context context, String route, int requestCode, Bundle argument) {
        Intent intent = createIntent(context, argument);
        if (intent == null) {
            return fallback != null && fallback.routeTo(context, route, requestCode, argument);
        }
        // Only an Activity can receive a result. From any other context the screen starts in a new
        // task and requestCode is dropped.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String route, int requestCode, Bundle argument) {
        // The fragment's host activity serves as the Intent context, so the fragment must be
        // attached.
        Intent intent = createIntent(fragment.getActivity(), argument);
        if (intent == null) {
            return fallback != null && fallback.routeTo(fragment, route, requestCode, argument);
        }
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Maps the action to a target class and copies the whole argument Bundle, action included,
     * into the Intent as extras. For example, "Rotate" opens VideoRotateActivity carrying all of
     * the caller's extras.
     */
    private Intent createIntent(Context context, Bundle argument) {
        Class<?> target;
        // A missing action reads as the empty string and falls to default, which returns null.
        // argument itself must not be null.
        switch (argument.getString("action", "")) {
            case "Record":
                target = VideoRecordActivity.class;
                break;
            case "Edit":
                target = VideoEditActivity.class;
                break;
            case "Transform":
                target = VideoTransformActivity.class;
                break;
            case "Compose":
                target = ComposeActivity.class;
                break;
            case "Dub":
                target = VideoDubActivity.class;
                break;
            case "Mix_Record":
                target = VideoMixRecordActivity.class;
                break;
            case "Electric_Album":
                target = AlbumActivity.class;
                break;
            case "Inside":
                target = VideoInsideActivity.class;
                break;
            case "Rotate":
                target = VideoRotateActivity.class;
                break;
            default:
                return null;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(argument);
        return intent;
    }
}
