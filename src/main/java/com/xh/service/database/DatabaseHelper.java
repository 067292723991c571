/*
 * Keeps one SQLiteOpenHelper for the app's "xh_database" file, which holds a single media_info
 * table. getInstance creates the helper, and getDatabase opens and caches its writable connection.
 * The framework calls onCreate the first time the file is opened and onUpgrade when
 * DATABASE_VERSION is higher than the stored version. An upgrade recreates the table empty, so
 * every stored row is lost.
 */
package com.xh.service.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xh.library.util.Logger;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set by the first getInstance call and never replaced, so the Context passed on that call is
     * the one the helper keeps.
     */
    private static DatabaseHelper instance;
    /**
     * Null until the first getDatabase call, then reused by every later call.
     */
    protected SQLiteDatabase database = null;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Later calls return the existing helper and ignore their context argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    /**
     * Every column except the autoincrement _id has text type, including praise_count and
     * duration. Queries that order or compare those columns therefore work on strings unless they
     * cast; for example, "9" sorts after "10".
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        StringBuilder sb = new StringBuilder(128);
        sb.append("create table if not exists ");
        sb.append("media_info");
        sb.append("(");
        sb.append("_id");
        sb.append(" integer primary key autoincrement,");
        sb.append("local_path");
        sb.append(" text,");
        sb.append("cloud_id");
        sb.append(" text,");
        sb.append("cloud_name");
        sb.append(" text,");
        sb.append("cloud_path");
        sb.append(" text,");
        sb.append("cover_path");
        sb.append(" text,");
        sb.append("upload_date");
        sb.append(" text,");
        sb.append("tag");
        sb.append(" text,");
        sb.append("praise_count");
        sb.append(" text,");
        sb.append("type");
        sb.append(" text,");
        sb.append("user_id");
        sb.append(" text,");
        sb.append("status_in_user");
        sb.append(" text,");
        sb.append("duration");
        sb.append(" text,");
        sb.append("user_head_img_url");
        sb.append(" text,");
        sb.append("title");
        sb.append(" text,");
        sb.append("user_name");
        sb.append(" text");
        sb.append(")");
        db.execSQL(sb.toString());
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Does no data migration: any version change drops media_info and rebuilds it through
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists media_info");
        onCreate(db);
    }

    @Override
    protected void finalize() {
        close();
        try {
            super.finalize();
        } catch (Throwable throwable) {
            Logger.error(throwable.getMessage());
        }
    }

    private static final String DATABASE_NAME = "xh_database";
    /**
     * Raising this number triggers onUpgrade on devices with an older file, which clears
     * media_info.
     */
    private static final int DATABASE_VERSION = 8;
}
