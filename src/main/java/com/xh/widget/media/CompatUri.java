package com.xh.widget.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.xh.widget.media.model.LocalVideo;

import java.io.File;

/**
 * 把本地文件登记到媒体库，得到可分享给其他应用的 content Uri
 */
public class CompatUri {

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
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        return insert(context, collection, path, values);
    }

    /** 已登记时返回原有的 Uri，登记失败时返回文件 Uri */
    private static Uri insert(Context context, Uri collection, String path, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    return ContentUris.withAppendedId(collection, cursor.getLong(0));
            } finally {
                cursor.close();
            }
        }
        Uri uri = resolver.insert(collection, values);
        return uri != null ? uri : Uri.fromFile(new File(path));
    }
}
