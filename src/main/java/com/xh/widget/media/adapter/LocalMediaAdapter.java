/*
 * Base adapter for paged lists of local media with selection. Callers load a page using
 * getPageOffset and getPageSize, then pass the results to finishLoad. finishLoad keeps only valid
 * items, advances the offset when the page was full, and records whether more data remains.
 * Missing thumbnails are looked up on a single background thread; each result is written into its
 * media object, and a main-thread Handler batches the list redraws. Selection lives in
 * mSelectedMediaList, shared with subclasses and listeners, and release() stops the worker and
 * pending redraws.
 */
package com.xh.widget.media.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xh.library.cache.meteor.Booster;
import com.xh.library.cache.meteor.Meteor;
import com.xh.widget.load.LoadAdapter;
import com.xh.widget.media.model.LocalImage;
import com.xh.widget.media.model.LocalMedia;
import com.xh.widget.media.model.LocalVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LocalMediaAdapter<VH extends RecyclerView.ViewHolder> extends LoadAdapter<VH> implements Handler.Callback {
    private static final int MSG_THUMBNAIL_NOTIFY = 1;
    /**
     * Delay in milliseconds before a batched redraw; thumbnails that finish within this window
     * share one notifyDataSetChanged.
     */
    private static final int MSG_NOTIFY_DELAY = 1000;

    private boolean hasMore;
    private final int mMaxSelectedNum;
    /**
     * A single worker, so thumbnail lookups run one at a time in submission order.
     */
    private final ExecutorService mThumbnailService;
    final Handler mThumbnailHandler;
    private int mPageOffset;
    private int mPageSize;
    final ContentResolver mContentResolver;
    /**
     * This list is returned as-is by getSelectedMediaList and passed to listeners, so changes made
     * outside the adapter alter its selection.
     */
    protected final ArrayList<LocalMedia> mSelectedMediaList;
    private LayoutInflater mLayoutInflater;
    protected final List<LocalMedia> mMediaList;
    protected Booster mImageBooster;
    protected OnSelectChangedListener mSelectChangedListener;

    public LocalMediaAdapter(Context context, int maxSelectedNum, int pageSize) {
        mImageBooster = Meteor.with(context);
        mMediaList = new ArrayList<>();
        mSelectedMediaList = new ArrayList<>();
        mMaxSelectedNum = maxSelectedNum;
        mPageOffset = 0;
        mPageSize = pageSize;
        mThumbnailService = Executors.newFixedThreadPool(1);
        // Bound to the main looper so that handleMessage, and the redraw it triggers, run on the
        // UI thread even though messages are posted from the worker.
        mThumbnailHandler = new Handler(Looper.getMainLooper(), this);
        mContentResolver = context.getContentResolver();
    }

    public void addSelectedList(ArrayList<LocalMedia> selectedMediaList) {
        // Appends to the current selection rather than replacing it, without filtering duplicates;
        // null or empty input is ignored.
        if (selectedMediaList != null && !selectedMediaList.isEmpty())
            mSelectedMediaList.addAll(selectedMediaList);
    }

    protected void generateVideoThumbnail(final LocalVideo video) {
        mThumbnailService.execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                String[] projection = {
                        MediaStore.Video.Thumbnails._ID,
                        MediaStore.Video.Thumbnails.DATA
                };
                String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                String[] selectionArgs = {String.valueOf(video._id)};

                // Asks MediaStore for the micro thumbnail, which creates it if needed. The
                // returned bitmap is discarded, and the path is then read from the thumbnails
                // table.
                MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, video._id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                //读完后获取缩略图地址
                Cursor thumbCursor = mContentResolver.query(uri, projection, selection, selectionArgs, null);
                String path = "";
                // If several rows match, the last row's path wins. With no rows the path stays
                // empty and the video is left unchanged.
                while (thumbCursor.moveToNext()) {
                    path = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
                thumbCursor.close();
                if (!TextUtils.isEmpty(path)) {
                    video.updateThumbnail(path);
                    // A redraw is scheduled only if none is pending, so a burst of results yields
                    // one notifyDataSetChanged about a second later.
                    if (!mThumbnailHandler.hasMessages(MSG_THUMBNAIL_NOTIFY))
                        mThumbnailHandler.sendEmptyMessageDelayed(MSG_THUMBNAIL_NOTIFY, MSG_NOTIFY_DELAY);
                }
            }
        });
    }

    protected void generateImageThumbnail(final LocalImage image) {
        mThumbnailService.execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                String[] projection = {
                        MediaStore.Images.Thumbnails._ID,
                        MediaStore.Images.Thumbnails.DATA
                };
                String selection = MediaStore.Images.Thumbnails.IMAGE_ID + "=?";
                String[] selectionArgs = {String.valueOf(image._id)};
                MediaStore.Images.Thumbnails.getThumbnail(mContentResolver, image._id, MediaStore.Images.Thumbnails.MICRO_KIND, null);

                selectionArgs[0] = String.valueOf(image._id);
                //读完后获取缩略图地址
                Cursor thumbCursor = mContentResolver.query(uri, projection, selection, selectionArgs, null);
                String path = "";
                while (thumbCursor.moveToNext()) {
                    path = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                }
                thumbCursor.close();
                if (!TextUtils.isEmpty(path)) {
                    image.updateThumbnail(path);
                    if (!mThumbnailHandler.hasMessages(MSG_THUMBNAIL_NOTIFY))
                        mThumbnailHandler.sendEmptyMessageDelayed(MSG_THUMBNAIL_NOTIFY, MSG_NOTIFY_DELAY);
                }
            }
        });
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == MSG_THUMBNAIL_NOTIFY)
            notifyDataSetChanged();
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public final void finishLoad(List<LocalMedia> mediaList) {
        hasMore = false;
        if (mediaList != null && !mediaList.isEmpty()) {
            // A page counts as full when it has at least mPageSize items, counted before invalid
            // ones are dropped. Example: with page size 20, 20 returned items move the offset from
            // 0 to 20 and set hasMore to true, while 15 items leave the offset unchanged and
            // hasMore false. A page size of 0 or less never pages.
            if (mPageSize > 0 && mediaList.size() >= mPageSize) {
                mPageOffset += mPageSize;
                hasMore = true;
            }
            for (LocalMedia media : mediaList)
                if (media.isValid())
                    mMediaList.add(media);
            notifyDataSetChanged();
        }
        // Runs whether or not anything was added, including for null or empty results.
        finishLoad();
    }

    @Override
    public final VH onCreateDataViewHolder(ViewGroup parent) {
        // The inflater is created once from the first parent's context and reused for every
        // holder.
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        return onCreateDataViewHolder(mLayoutInflater, parent);
    }

    public final int getPageOffset() {
        return mPageOffset;
    }

    public final int getPageSize() {
        return mPageSize;
    }

    @Override
    public final int getDataItemCount() {
        return mMediaList.size();
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public final void clear() {
        // Only the loaded items are cleared; the selection, page offset and hasMore keep their
        // values.
        mMediaList.clear();
    }

    public void release() {
        // Shutdown refuses new lookups but lets queued ones finish; pending redraw messages are
        // removed.
        mThumbnailService.shutdown();
        mThumbnailHandler.removeCallbacksAndMessages(null);
    }

    public ArrayList<LocalMedia> getSelectedMediaList() {
        return mSelectedMediaList;
    }

    public boolean select(int position) {
        // In single-select mode, once onPreSelect approves, the tapped item replaces the whole
        // selection. Tapping an already selected item keeps it selected rather than toggling it
        // off.
        if (mMaxSelectedNum == 1) {
            LocalMedia media = mMediaList.get(position);
            if (mSelectChangedListener != null) {
                if (!mSelectChangedListener.onPreSelect(media))
                    return false;
            }
            mSelectedMediaList.clear();
            mSelectedMediaList.add(mMediaList.get(position));
            return true;
        }
        // In multi-select mode a tap toggles: an already selected item is removed without
        // consulting the listener.
        int i = getSelectedIndex(position);
        if (i >= 0)
            mSelectedMediaList.remove(i);
        else {
            // the limit is only enforced when a listener is set
            if (mSelectedMediaList.size() >= mMaxSelectedNum && mSelectChangedListener != null) {
                mSelectChangedListener.onSelectOver(mMaxSelectedNum);
                return false;
            } else {
                LocalMedia media = mMediaList.get(position);
                if (mSelectChangedListener != null) {
                    if (!mSelectChangedListener.onPreSelect(media))
                        return false;
                }
                mSelectedMediaList.add(media);
            }
        }
        return true;
    }

    protected int getSelectedIndex(int position) {
        LocalMedia media = mMediaList.get(position);
        // Uses indexOf, so matching relies on LocalMedia equality; -1 means not selected.
        return mSelectedMediaList.indexOf(media);
    }

    public abstract VH onCreateDataViewHolder(LayoutInflater layoutInflater, ViewGroup parent);

    protected boolean singleSelect() {
        return mMaxSelectedNum == 1;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener selectChangedListener) {
        mSelectChangedListener = selectChangedListener;
    }

    public abstract Class<? extends LocalMedia> getMediaClass();

    /**
     * onPreSelect can veto adding an item, and onSelectOver reports the limit when one more item
     * would exceed it. Subclasses call onSelectChanged after a successful change.
     */
    public interface OnSelectChangedListener {
        void onSelectChanged(ArrayList<LocalMedia> selectedMediaList);

        void onSelectOver(int maxNum);

        boolean onPreSelect(LocalMedia media);
    }
}
