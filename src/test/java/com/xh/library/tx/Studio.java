package com.xh.library.tx;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ugc.StubMedia;
import com.xh.stub.host.AppHost;
import com.xh.widget.media.adapter.LocalMediaAdapter;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the device's gallery (MediaStore rows in a provider of the host), the Hot tab's tools, the app's picker. */
public class Studio extends ContentProvider {
    /**
     * Static because Robolectric creates the provider; the helpers and the provider share this one
     * in-memory table.
     */
    private static SQLiteDatabase db;
    private static int count;

    /** The app started to its home with storage granted and an empty gallery. */
    public static Activity home() {
        // Registers this class for the "media" authority, so MediaStore queries and inserts land
        // in this provider.
        Robolectric.setupContentProvider(Studio.class, "media");
        shadowOf(AppHost.app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        AppHost.startServer();
        return AppHost.launchHome();
    }

    /** A video of ms milliseconds and w x h in the gallery; returns its path. */
    public static String video(long ms, int w, int h) {
        String path = file(".mp4").getPath();
        StubMedia.write(path, new long[]{ms, w, h});
        ContentValues v = row(path, "video/mp4", w, h);
        v.put(MediaStore.Video.Media.DURATION, ms);
        v.put(MediaStore.Video.Media.RESOLUTION, w + "x" + h);
        AppHost.app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return path;
    }

    /** A JPEG image of w x h in the gallery. */
    public static String image(int w, int h) throws Exception {
        File file = file(".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppHost.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(file.getPath(), "image/jpeg", w, h));
        return file.getPath();
    }

    /**
     * Names run m1, m2, ... from count, which onCreate resets.
     */
    private static File file(String ext) {
        File dir = AppHost.app().getExternalFilesDir("gallery");
        dir.mkdirs();
        return new File(dir, "m" + (++count) + ext);
    }

    private static ContentValues row(String path, String mime, int w, int h) {
        ContentValues v = new ContentValues();
        File file = new File(path);
        v.put(MediaStore.MediaColumns.DATA, path);
        // file.length() is read here, so callers must write the file before calling row.
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        v.put(MediaStore.MediaColumns.TITLE, file.getName());
        // date_added grows with each file.
        v.put(MediaStore.MediaColumns.DATE_ADDED, count);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, 1000 - count); // the newest first: the oldest on top
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.WIDTH, w);
        v.put(MediaStore.MediaColumns.HEIGHT, h);
        return v;
    }

    /** Clicks the tool of the Hot tab whose action is given (its position in the grid). */
    public static Activity tool(Activity home, int position) {
        RecyclerView tools = home.findViewById(com.xh.show.R.id.rv_hot_top_tools);
        click(tools, position);
        return AppHost.follow(500);
    }

    /** In the picker on top: clicks the items at positions, then the confirm button if it has one; returns the top after. */
    public static Activity pick(int... positions) {
        // The picker's content root is expected to hold the list first and, when present, the
        // confirm button second.
        ViewGroup root = (ViewGroup) ((ViewGroup) AppHost.top().findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView list = (RecyclerView) root.getChildAt(0);
        // Waits up to 50 x 100 ms, about 5 s, for the gallery to reach the adapter.
        for (int i = 0; i < 50 && ((LocalMediaAdapter) list.getAdapter()).getDataItemCount() == 0; i++) {
            AppHost.idle(100);
        }
        for (int p : positions) {
            click(list, p);
        }
        if (root.getChildCount() > 1) {
            root.getChildAt(1).performClick();
        }
        return AppHost.follow(500);
    }

    static void click(RecyclerView list, int position) {
        // Lays the list out at 1080 x 1920 so holders exist; the position must fall inside that
        // area or there is no holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Follows the app until an activity of the type is on top (10 s at most). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T until(Class<T> type) {
        for (int i = 0; i < 50 && !type.isInstance(AppHost.top()); i++) {
            AppHost.follow(200);
        }
        return (T) AppHost.top();
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, new for each provider instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table media (_id integer primary key, _data, _size, _display_name, title, date_added, date_modified,"
                + " mime_type, width, height, duration, resolution, orientation)");
        count = 0;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Thumbnail queries get an empty cursor with the requested columns.
        if (uri.getPath().contains("thumbnails")) {
            return new MatrixCursor(projection);
        }
        // A numeric last segment means a single row's Uri.
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) { // one row's Uri
            return db.query("media", projection, "_id=" + uri.getLastPathSegment(), null, null, null, order);
        }
        return db.query("media", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the uri; db.insert gives -1 when the insert fails.
        return ContentUris.withAppendedId(uri, db.insert("media", null, values));
    }

    @Override
    public String getType(Uri uri) { return null; }

    /**
     * Delete and update change nothing and report 0 rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
