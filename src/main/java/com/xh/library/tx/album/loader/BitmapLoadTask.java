/*
 * Background task that decodes bitmaps for image items at a reduced size, skipping items that
 * already hold one. onPreExecute signals the start, doInBackground decodes the items in order
 * through decodeAll, and onPostExecute hands the same item objects back with the requested width
 * and height. The listener is held weakly, so a listener that has been collected gets no
 * callbacks.
 */
package com.xh.library.tx.album.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.xh.library.tx.album.model.ImageItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BitmapLoadTask extends AsyncTask<ImageItem, Object, List<ImageItem>> {

    private int reqWidth;
    private int reqHeight;
    /**
     * Weak, so the task does not keep the listener alive while decoding runs.
     */
    private WeakReference<BitmapLoadListener> listenerRef;

    public BitmapLoadTask(int reqWidth, int reqHeight, BitmapLoadListener listener) {
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        BitmapLoadListener listener = listenerRef.get();
        if (listener != null)
            listener.onLoadStart();
    }

    /**
     * process of decode multiple bitmaps
     */
    protected List<ImageItem> decodeAll(ImageItem... items) {
        List<ImageItem> result = new ArrayList<>();
        // The result keeps input order and holds the same item instances, each now carrying its
        // bitmap.
        for (int i = 0; i < items.length; i++)
            result.add(loadBitmap(items[i], reqWidth, reqHeight));
        return result;
    }

    /**
     * notify current status to client
     */
    protected void deliverResult(List<ImageItem> items) {
        BitmapLoadListener listener = listenerRef.get();
        // Nothing is delivered if the task was cancelled or the listener has been collected.
        if (listener != null && !isCancelled())
            listener.onLoadFinished(items, reqWidth, reqHeight);
    }

    @Override
    protected List<ImageItem> doInBackground(ImageItem... files) {
        return decodeAll(files);
    }

    @Override
    protected void onPostExecute(List<ImageItem> items) {
        deliverResult(items);
    }

    private static ImageItem loadBitmap(ImageItem item, int reqWidth, int reqHeight) {
        if (!item.hasBitmap()) {
            String path = item.image.filePath;
            BitmapFactory.Options ops = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, ops);
            ops.inSampleSize = computeSampleSize(ops, reqWidth, reqHeight);
            ops.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel and has no alpha channel.
            ops.inPreferredConfig = Bitmap.Config.RGB_565;
            // A file that cannot be decoded leaves the item with a null bitmap.
            item.setBitmap(BitmapFactory.decodeFile(path, ops));
        }
        return item;
    }

    private static int computeSampleSize(BitmapFactory.Options ops, int reqWidth, int reqHeight) {
        int result;
        int oh = ops.outHeight;
        int ow = ops.outWidth;
        // Example: a 4000x3000 image with 1000x1000 requested gives rh 3 and rw 4. The smaller
        // ratio, 3, is chosen. A 1200x500 image gives rh 1 and rw 1, and 1600x200 gives 0, which
        // the decoder treats as 1.
        if (oh > reqHeight || ow > reqWidth) {
            int rh = Math.round((float) oh / (float) reqHeight);
            int rw = Math.round((float) ow / (float) reqWidth);
            result = rh < rw ? rh : rw;
        } else
            result = 1;
        return result;
    }
}
