/*
 * Stores MediaInfo records in the media_info SQLite table, finding rows by local path or by cloud
 * name. One shared instance holds the database handle. save first looks a record up with
 * findByPathOrName, then either updates or inserts it. update, deleteByPathOrName and
 * findByPathOrName all build the same OR filter and take their arguments from pathOrNameArgs, so
 * the placeholders and arguments always line up.
 */
package com.xh.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MediaInfoDao {
    private static MediaInfoDao instance;
    private SQLiteDatabase database;
    private final String tableName = "media_info";

    private MediaInfoDao(Context context) {
        this.database = DatabaseHelper.getInstance(context).getDatabase();
    }

    /**
     * Creates the single instance lazily under the class lock. Only the context passed on the
     * first call is used; contexts passed later are ignored.
     */
    public static synchronized MediaInfoDao getInstance(Context context) {
        if(instance == null) {
            instance = new MediaInfoDao(context);
        }
        return instance;
    }

    /**
     * Works as an upsert. If any row already matches the local path or the cloud name, update
     * overwrites every such row. Otherwise a new row holding all fifteen columns is inserted.
     */
    public void save(MediaInfo mediaInfo) {
        MediaInfo tempData = findByPathOrName(mediaInfo.localPath, mediaInfo.cloudName);
        if(tempData != null) {
            update(mediaInfo);
        } else {
            ContentValues values = new ContentValues();
            values.put("local_path", mediaInfo.localPath);
            values.put("cloud_id", mediaInfo.cloudId);
            values.put("cloud_name", mediaInfo.cloudName);
            values.put("cloud_path", mediaInfo.cloudPath);
            values.put("cover_path", mediaInfo.coverPath);
            values.put("upload_date", mediaInfo.uploadDate);
            values.put("tag", mediaInfo.tag);
            values.put("praise_count", mediaInfo.praiseCount);
            values.put("type", mediaInfo.type);
            values.put("user_id", mediaInfo.userId);
            values.put("status_in_user", mediaInfo.statusInUser);
            values.put("duration", mediaInfo.duration);
            values.put("user_head_img_url", mediaInfo.userHeadImgUrl);
            values.put("title", mediaInfo.title);
            values.put("user_name", mediaInfo.userName);
            database.insert(tableName, null, values);
        }
    }

    public void deleteByPathOrName(MediaInfo videoInfo) {
        // A null key becomes the literal 0, which SQLite treats as false, so that side of the OR
        // never matches and needs no argument. For example, a null localPath and a cloudName of
        // "x" give "0 or cloud_name=?" with args {"x"}. If both keys are null the filter is "0 or
        // 0" and nothing is deleted.
        StringBuffer whereBuffer = new StringBuffer(videoInfo.localPath != null ? "local_path=?" : "0");
        whereBuffer.append(" or ")
                .append(videoInfo.cloudName != null ? "cloud_name=?" : "0");
        database.delete(tableName, whereBuffer.toString(), pathOrNameArgs(videoInfo.localPath, videoInfo.cloudName));
    }

    /**
     * Matches on local_path only; the cloud name plays no part here.
     */
    public void deleteByLocalPath(String path) {
        database.delete(tableName, "local_path=?", new String[]{path});
    }

    /**
     * Writes every column, including both key columns, to all rows matched by local path or cloud
     * name. One call can therefore overwrite two different rows when the path matches one row and
     * the name matches another.
     */
    public void update(MediaInfo mediaInfo) {
        ContentValues values = new ContentValues();
        values.put("local_path", mediaInfo.localPath);
        values.put("cloud_id", mediaInfo.cloudId);
        values.put("cloud_name", mediaInfo.cloudName);
        values.put("cloud_path", mediaInfo.cloudPath);
        values.put("cover_path", mediaInfo.coverPath);
        values.put("upload_date", mediaInfo.uploadDate);
        values.put("tag", mediaInfo.tag);
        values.put("praise_count", mediaInfo.praiseCount);
        values.put("type", mediaInfo.type);
        values.put("user_id", mediaInfo.userId);
        values.put("status_in_user", mediaInfo.statusInUser);
        values.put("duration", mediaInfo.duration);
        values.put("user_head_img_url", mediaInfo.userHeadImgUrl);
        values.put("title", mediaInfo.title);
        values.put("user_name", mediaInfo.userName);
        StringBuffer whereBuffer = new StringBuffer(mediaInfo.localPath != null ? "local_path=?" : "0");
        whereBuffer.append(" or ")
                .append(mediaInfo.cloudName != null ? "cloud_name=?" : "0");
        database.update(tableName, values, whereBuffer.toString(), pathOrNameArgs(mediaInfo.localPath, mediaInfo.cloudName));
    }

    /**
     * Returns the first matching row, or null when nothing matches or both keys are null. With
     * several matches no ORDER BY is given, so which row comes first is up to SQLite.
     */
    public MediaInfo findByPathOrName(String path, String cloudName) {
        MediaInfo mediaInfo = null;
        String[] columns =new String[]{
                "local_path",
                "cloud_id",
                "cloud_name",
                "cloud_path",
                "cover_path",
                "upload_date",
                "tag",
                "praise_count",
                "type",
                "user_id",
                "status_in_user",
                "duration",
                "user_head_img_url",
                "title",
                "user_name"
        };
        StringBuffer whereBuffer = new StringBuffer(path != null ? "local_path=?" : "0");
        whereBuffer.append(" or ")
                .append(cloudName != null ? "cloud_name=?" : "0");

        String[] whereArgs = pathOrNameArgs(path, cloudName);
        Cursor cursor = database.query(tableName, columns, whereBuffer.toString(), whereArgs, null, null, null);
        // Every column is read with getString, so numeric values such as praise_count and duration
        // reach the constructor as text.
        if(cursor.moveToFirst()) {
            mediaInfo = new MediaInfo(
                    cursor.getString(cursor.getColumnIndex("local_path")),
                    cursor.getString(cursor.getColumnIndex("cloud_id")),
                    cursor.getString(cursor.getColumnIndex("cloud_name")),
                    cursor.getString(cursor.getColumnIndex("cloud_path")),
                    cursor.getString(cursor.getColumnIndex("cover_path")),
                    cursor.getString(cursor.getColumnIndex("upload_date")),
                    cursor.getString(cursor.getColumnIndex("tag")),
                    cursor.getString(cursor.getColumnIndex("praise_count")),
                    cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("user_id")),
                    cursor.getString(cursor.getColumnIndex("status_in_user")),
                    cursor.getString(cursor.getColumnIndex("duration")),
                    cursor.getString(cursor.getColumnIndex("user_head_img_url")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("user_name"))
            );
        }
        // Closed on both paths, whether or not a row was found, before the result is returned.
        cursor.close();
        return mediaInfo;
    }

    /**
     * Returns the arguments in the same order as the placeholders in the filter: both keys, or
     * only the non-null one. Returns null when both are null, which fits the "0 or 0" filter that
     * has no placeholders.
     */
    private static String[] pathOrNameArgs(String path, String cloudName) {
        if(path != null && cloudName != null) {
            return new String[]{path, cloudName};
        }
        if(path != null) {
            return new String[]{path};
        }
        if(cloudName != null) {
            return new String[]{cloudName};
        }
        return null;
    }
}
