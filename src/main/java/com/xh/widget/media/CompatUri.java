/*
 * Registers a local file with the Android media store and returns a content Uri for it, reusing an
 * existing row when one matches. insertVideoContent fills the full set of video columns from a
 * LocalVideo, and insertMediaContent fills only the path and display name. Both hand their values
 * to insert, which queries the given collection first and inserts only when nothing matched. On
 * Android Q and later the row is created without the _data path and the file's bytes are streamed
 * into the new entry; when insertion or copying fails the caller gets a file Uri instead.
 */
package com.xh.widget.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把本地文件登记到媒体库，得到可分享给其他应用的 content Uri
 */
public class CompatUri {

    /**
     * Every column comes from the LocalVideo fields as given, and the row always goes into the
     * external video collection.
     */
    public static Uri insertVideoContent(Context context, LocalVideo video) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, video.filePath);
        values.put(MediaStore.MediaColumns.TITLE, video.title);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, video.name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, video.mimeType);
        values.put(MediaStore.MediaColumns.SIZE, video.size);
        values.put(MediaStore.MediaColumns.WIDTH, video.width);
        values.put(MediaStore.MediaColumns.HEIGHT, video.height);
        values.put(MediaStore.MediaColumns.DURATION, video.duration);
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.filePath, values);
    }

    public static Uri insertMediaContent(Context context, Uri collection, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        // The display name is the last path segment, e.g. "/sdcard/a/clip.mp4" gives "clip.mp4";
        // insert also uses it for its name-and-size lookup on Q and later.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        return insert(context, collection, path, values);
    }

    /** 已登记时返回原有的 Uri，登记失败时返回文件 Uri */
    private static Uri insert(Context context, Uri collection, String path, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        String selection = MediaStore.MediaColumns.DATA + "=?";
        String[] args = {path};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 分区存储下复制进去的那条 _data 是媒体库自己的路径：再按名称和大小找
            selection += " OR (" + MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.SIZE + "=?)";
            // The size argument is the file's length on disk, not a SIZE value in values, so a
            // file that does not exist (length 0) matches by name only rows of size 0.
            args = new String[]{path, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME), String.valueOf(new File(path).length())};
        }
        Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID}, selection, args, null);
        if (cursor != null) {
            try {
                // Only the first matching row is used; its _ID is appended to the collection, e.g.
                // id 57 gives the collection Uri followed by /57.
                if (cursor.moveToFirst())
                    return ContentUris.withAppendedId(collection, cursor.getLong(0));
            } finally {
                cursor.close();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 分区存储下不能写入 _data：登记后把文件内容复制进去
            values.remove(MediaStore.MediaColumns.DATA);
        }
        Uri uri = resolver.insert(collection, values);
        // Before Q, values still hold DATA, so the copy runs only when DATA was removed above.
        if (uri != null && !values.containsKey(MediaStore.MediaColumns.DATA)) {
            try (InputStream in = new FileInputStream(path); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) != -1; )
                    out.write(buffer, 0, count);
            } catch (IOException e) {
                // A read or write failure returns the file Uri in place of the new row's Uri.
                return Uri.fromFile(new File(path));
            }
        }
        // A null result from resolver.insert means no row was created, so the plain file Uri is
        // returned.
        return uri != null ? uri : Uri.fromFile(new File(path));
    }
}
