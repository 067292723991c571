/*
 * Lets the user browse to a folder and copy a media file into it, shown as a bottom sheet. The
 * arguments supply the starting folder, the target file name and the source path. The view starts
 * a LocalDirFetcher whose result fills a LocalFileAdapter, and row clicks move the current folder
 * up or down and fetch again. Confirm runs a FileSaver into the current folder, and its result
 * goes to the OnSaveListener before the dialog closes. mSaveDirPath is the shared state that every
 * one of these steps reads.
 */
package com.xh.widget.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.service.ClickListener;
import com.xh.widget.R;

import java.io.File;
import java.util.List;

/**
 * 媒体文件保存对话框
 */
public class MediaSaveDialog extends DialogFragment implements ClickListener, FileSaver.OnSavedListener,
    LocalDirFetcher.OnFetchedListener, LocalFileAdapter.OnItemSelectedListener {

    public static final String NAME = "MediaSaveDialog";
    public static final String KEY_SAVE_DIR_PATH = "save_dir_path";
    public static final String KEY_SAVE_FILE_NAME = "save_file_name";
    public static final String KEY_MEDIA_PATH = "media_path";
    private OnSaveListener mOnSaveListener;

    private String mMediaPath;
    private String mSaveDirPath;
    private String mSaveFileName;

    /**
     * Overlay shown while a listing or a copy is running; onFetchFinish and onSaveFinish hide it.
     */
    private View mLoadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.wdg_media_save, null, false);
        // The dialog must be created with arguments holding the three keys; without a bundle,
        // getArguments() returns null and the next line throws.
        final Bundle arg = getArguments();
        mSaveDirPath = arg.getString(KEY_SAVE_DIR_PATH);
        mSaveFileName = arg.getString(KEY_SAVE_FILE_NAME);
        mMediaPath = arg.getString(KEY_MEDIA_PATH);

        mLoadingLayout = layout.findViewById(R.id.fl_action_loading);
        mLoadingLayout.setEnabled(false);
        mLoadingLayout.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.rv_save_local);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFileAdapter = new LocalFileAdapter(this);
        recyclerView.setAdapter(mFileAdapter);

        layout.findViewById(R.id.tv_save_local_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        layout.findViewById(R.id.tv_save_local_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFile();
            }
        });

        fetchDirList(mSaveDirPath);
        return layout;
    }

    /**
     * Only the most recent fetcher is kept, so the older one can be cancelled when the folder
     * changes.
     */
    private LocalFileAdapter mFileAdapter;
    private LocalDirFetcher mLocalDirFetcher;

    private void fetchDirList(String path) {
        if (mLocalDirFetcher != null) {
            // cancel(false) does not interrupt the scan, but it stops that task's onPostExecute,
            // so a stale listing never replaces a newer one.
            mLocalDirFetcher.cancel(false);
        }

        mLocalDirFetcher = new LocalDirFetcher(this);
        mLocalDirFetcher.execute(path);
    }

    @Override
    public void onFetchStart() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFetchFinish(List<File> files) {
        // The header row is built from mSaveDirPath, which onItemSelected has already moved to the
        // folder being fetched.
        mFileAdapter.updateFileList(new File(mSaveDirPath), files);
        mLoadingLayout.setVisibility(View.GONE);
    }

    private FileSaver mFileSaver;

    final void saveFile() {
        if (mFileSaver != null) {
            // Cancelling suppresses the earlier save's result callback, but its copy may still run
            // to completion.
            mFileSaver.cancel(false);
        }

        mFileSaver = new FileSaver(this);
        // The target is the current folder joined with the file name; for example, folder
        // /sdcard/Pictures and name a.jpg give /sdcard/Pictures/a.jpg.
        mFileSaver.execute(mMediaPath, new File(mSaveDirPath, mSaveFileName).getAbsolutePath());
    }

    @Override
    public void onSaveStart() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveFinish(File file) {
        mLoadingLayout.setVisibility(View.GONE);
        // file is null when the copy failed, and the dialog closes in either case.
        if (mOnSaveListener != null) {
            mOnSaveListener.onSaveResult(file);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is 60% of the screen: 1920 px gives 1920 * 6 / 10 = 1152. Multiplying first
        // avoids 6 / 10 truncating to 0 in integer division.
        window.getAttributes().height = metrics.heightPixels * 6 / 10;
        window.setGravity(Gravity.BOTTOM);

        super.onStart();
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.mOnSaveListener = listener;
    }

    @Override
    public void onItemSelected(File file) {
        // A click on the header row, whose path equals the current folder, climbs one level only
        // if the parent exists and is readable; otherwise nothing happens.
        if (file.getAbsolutePath().equals(mSaveDirPath)) {  // 返回上级目录
            File parent = file.getParentFile();
            if (parent != null && parent.canRead()) {
                mSaveDirPath = parent.getAbsolutePath();
                fetchDirList(mSaveDirPath);
            }
        } else {    // 进入子目录
            mSaveDirPath = file.getAbsolutePath();
            fetchDirList(mSaveDirPath);
        }
    }

    @Override
    public void show(FragmentManager manager) {
        show(manager, NAME);
    }

    public interface OnSaveListener {

        void onSaveResult(File file);

    }
}
