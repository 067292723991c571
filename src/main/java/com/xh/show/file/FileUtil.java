/*
 * Starts the system package installer for an APK file, first loosening file modes when the file
 * sits under /data/data. On Android N and later the file is passed as a FileProvider content URI
 * with read permission granted. Earlier versions get a plain file URI.
 */
package com.xh.show.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.xh.library.util.Logger;
import com.xh.show.R;

import java.io.File;

public class FileUtil {

    // Opens up the file and its parent folders inside the app's data directory so the installer can read it.
    private static void chmodRecursive(Context context, String path) {
        // Only paths under /data/data are changed. The file gets 644, then each parent whose path
        // contains the package name gets 711, reusing the same command array.
        if (path.startsWith("/data/data")) {
            String pkg = context.getPackageName();
            String[] command = {"chmod", "644", path};
            try {
                Runtime.getRuntime().exec(command);
                command[1] = "711";
                File file = new File(path).getParentFile();
                // Walks upward until a parent no longer contains the package name. For
                // /data/data/pkg/files/a.apk, it changes files and pkg, then stops at /data/data.
                while ((file != null) && (file.getPath().contains(pkg))) {
                    command[2] = file.getPath();
                    Runtime.getRuntime().exec(command);
                    file = file.getParentFile();
                }
            } catch (Throwable e) {
                Logger.error("FileUtil", e);
            }
        }
    }

    public static void installApk(Context context, File file) {
        chmodRecursive(context, file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets the installer start from any Context, not only an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        // From Android N, exposing a file URI to another app throws, so a content URI under the
        // authority in R.string.file_provider is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider), file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
