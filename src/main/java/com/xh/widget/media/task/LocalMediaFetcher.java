/*
 * Loads a list of local videos, audio files or images from the media store on a background thread
 * and hands it to a listener. execute takes the wanted model class as its first argument;
 * onPreExecute calls onFetchStart, doInBackground dispatches on that class to one of three query
 * methods, and onPostExecute passes the result to onFetchFinish. Each query sorts newest-modified
 * first, can be paged by limit and offset, and for videos and images runs one more query per row
 * to attach a thumbnail path. The listener is held weakly, so callbacks are skipped once it has
 * been collected.
 */
package com.xh.widget.media.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.xh.widget.media.model.LocalAudio;
import com.xh.widget.media.model.LocalImage;
import com.xh.widget.media.model.LocalMedia;
import com.xh.widget.media.model.LocalVideo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于加载本地媒体的异步任务类
 */
public class LocalMediaFetcher extends AsyncTask<Class<? extends LocalMedia>, Void, ArrayList<LocalMedia>> {

	/** 获取数据集合成功后的回调接口 */
	public interface OnFetchedListener<T extends LocalMedia> {
		/**
		 * 开始加载的回调函数
		 */
		void onFetchStart();

		/**
		 * 加载结束的回调函数
		 *
		 * @param list
		 *            加载结果
		 */
		void onFetchFinish(List<T> list);
	}

	private ContentResolver contentResolver;
	/**
	 * Weak so a pending task does not keep the listener alive; both callbacks check for null
	 * before calling it.
	 */
	private WeakReference<OnFetchedListener> listenerReference;
	private int limit;
	private int offset;
	private final static String DEFAULT_SORT_ORDER = MediaStore.MediaColumns.DATE_MODIFIED + " desc";

	public LocalMediaFetcher(ContentResolver contentResolver, OnFetchedListener listener) {
		// Passing -1 for both fails the paging check in the query methods, so the whole table is
		// loaded.
		this(contentResolver, listener, -1, -1);
	}

	/**
	 * 本构造方法用于根据偏移量获取相应长度的数据
	 */
	public LocalMediaFetcher(ContentResolver contentResolver, OnFetchedListener listener, int limit, int offset) {
		this.contentResolver = contentResolver;
		this.listenerReference = new WeakReference<>(listener);
		this.limit = limit;
		this.offset = offset;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		OnFetchedListener listener = listenerReference.get();
		if (listener != null) {
			listener.onFetchStart();
		}
	}

	@Override
	protected ArrayList<LocalMedia> doInBackground(Class<? extends LocalMedia>... params) {
		// Only the first class argument is used; an unsupported class yields null, which
		// onPostExecute passes on to onFetchFinish.
		return fetchMediaList(contentResolver, params[0], limit, offset);
	}

	@Override
	protected void onPostExecute(ArrayList<LocalMedia> localImages) {
		OnFetchedListener listener = listenerReference.get();
		if (listener != null) {
			listener.onFetchFinish(localImages);
		}
	}

	/**
	 * 获取本地媒体列表
	 *
	 * @param clazz
	 *            所需列表的类型
	 * @param limit
	 *            结果长度，小于等于0表示加载全表
	 * @param offset
	 *            偏移量，大于等于0时有效
	 */
	private static ArrayList<LocalMedia> fetchMediaList(ContentResolver contentResolver, Class<? extends LocalMedia> clazz, int limit, int offset) {
		// Compared with == on the exact class, so LocalMedia itself or any further subclass falls
		// through to null.
		if (clazz == LocalVideo.class) {
			return fetchLocalVideoList(contentResolver, limit, offset);
		} else if (clazz == LocalAudio.class) {
			return fetchLocalAudioList(contentResolver, limit, offset);
		} else if (clazz == LocalImage.class) {
			return fetchLocalImageList(contentResolver, limit, offset);
		}
		return null;
	}

	/**
	 * 获取本地视频列表
	 */
	private static ArrayList<LocalMedia> fetchLocalVideoList(ContentResolver contentResolver, int limit, int offset) {
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = LocalVideo.getProjection();
		// Matches any row whose MIME type starts with "video/".
		String selection = new StringBuffer(MediaStore.MediaColumns.MIME_TYPE).append(" like ").append("'video/%'").toString();
		StringBuffer sortOrder = new StringBuffer(DEFAULT_SORT_ORDER);
		// Paging is appended to the sort order string: limit 20 and offset 40 give DATE_MODIFIED
		// plus " desc limit 20 offset 40". With limit 0 or below, or a negative offset, no clause
		// is added.
		if (limit > 0 && offset >= 0) {
			sortOrder.append(" limit ").append(limit).append(" offset ").append(offset);
		}
		Cursor cursor = contentResolver.query(uri, projection, selection, null, sortOrder.toString());

		Uri thumbnailUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		String[] thumnailProjection = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
		// One array is reused for every row; its single slot is overwritten with each video's _id
		// before the thumbnail query.
		String[] selectionArgs = new String[1];

		ArrayList<LocalMedia> list = new ArrayList<>();
		if (cursor != null) {
			String thumbnailPath;
			Cursor thumbnailCursor;
			while (cursor.moveToNext()) {
				LocalVideo video = new LocalVideo(cursor);
				selectionArgs[0] = String.valueOf(video._id);
				thumbnailCursor = contentResolver.query(thumbnailUri, thumnailProjection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", selectionArgs, null);
				thumbnailPath = "";
				// If several thumbnails match, the last row's path wins; with none the path stays
				// "" and updateThumbnail stores that.
				while (thumbnailCursor.moveToNext()) {
					thumbnailPath = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
				}
				// Closed on every row so the loop does not leave one open cursor per video.
				thumbnailCursor.close();
				video.updateThumbnail(thumbnailPath);
				list.add(video);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取本地音频列表
	 */
	private static ArrayList<LocalMedia> fetchLocalAudioList(ContentResolver contentResolver, int limit, int offset) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = LocalAudio.getProjection();
		String selection = new StringBuffer(MediaStore.MediaColumns.MIME_TYPE).append(" like ").append("'audio/%'").toString();
		StringBuffer sortOrder = new StringBuffer(DEFAULT_SORT_ORDER);
		if (limit > 0 && offset >= 0) {
			sortOrder.append(" limit ").append(limit).append(" offset ").append(offset);
		}
		Cursor cursor = contentResolver.query(uri, projection, selection, null, sortOrder.toString());
		// Unlike videos and images, audio rows get no thumbnail lookup, so their cover path stays
		// the base empty string.
		ArrayList<LocalMedia> list = new ArrayList<>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LocalAudio audio = new LocalAudio(cursor);
				list.add(audio);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取本地图片列表
	 */
	private static ArrayList<LocalMedia> fetchLocalImageList(ContentResolver contentResolver, int limit, int offset) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = LocalImage.getProjection();
		String selection = new StringBuffer(MediaStore.Images.ImageColumns.MIME_TYPE).append(" like ").append("'image/%'").toString();
		StringBuffer sortOrder = new StringBuffer(DEFAULT_SORT_ORDER);
		if (limit > 0 && offset >= 0) {
			sortOrder.append(" limit ").append(limit).append(" offset ").append(offset);
		}
		Cursor cursor = contentResolver.query(uri, projection, selection, null, sortOrder.toString());

		Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
		String[] thumnailProjection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA};
		String[] selectionArgs = new String[1];

		ArrayList<LocalMedia> list = new ArrayList<>();
		if (cursor != null) {
			String thumbnailPath;
			Cursor thumbnailCursor;
			while (cursor.moveToNext()) {
				LocalImage image = new LocalImage(cursor);
				selectionArgs[0] = String.valueOf(image._id);
				// Same per-row thumbnail lookup as for videos, keyed by IMAGE_ID and run once for
				// every image row returned.
				thumbnailCursor = contentResolver.query(thumbnailUri, thumnailProjection, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", selectionArgs, null);
				thumbnailPath = "";
				while (thumbnailCursor.moveToNext()) {
					thumbnailPath = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
				}
				thumbnailCursor.close();
				image.updateThumbnail(thumbnailPath);
				list.add(image);
			}
			cursor.close();
		}
		return list;
	}
}
