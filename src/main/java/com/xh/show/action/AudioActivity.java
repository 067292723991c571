/*
 * Lets the user choose an audio track and returns it to the caller as a file URI with RESULT_OK,
 * or with RESULT_CANCELED on back. One recycler view shows either the online list or device audio.
 * initOnlineList and initLocalList each build their adapter and load its first page only once,
 * then set it on the view again. Online tracks are previewed through one ExtendedMediaPlayer in
 * playUrl, which onPause pauses and onResume restarts only if it was playing. playAudio returns a
 * cached file at once, or else downloads it into the audio cache behind a cancellable progress
 * dialog.
 */
package com.xh.show.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.service.database.AudioInfo;
import com.xh.service.media.ExtendedMediaPlayer;
import com.xh.show.R;
import com.xh.show.XActivity;
import com.xh.show.action.adapter.LocalAudioAdapter;
import com.xh.show.action.adapter.OnlineAudioAdapter;
import com.xh.show.action.request.MusicListRequest;
import com.xh.show.base.download.Downloader;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.load.LoadRecyclerView;
import com.xh.widget.media.model.LocalAudio;
import com.xh.widget.media.model.LocalMedia;
import com.xh.widget.media.task.LocalMediaFetcher;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AudioActivity extends XActivity implements LocalMediaFetcher.OnFetchedListener<LocalMedia> {

    private LoadRecyclerView recyclerView;
    int page = 1;
    private LocalAudioAdapter localAdapter;
    OnlineAudioAdapter onlineAdapter;
    Downloader downloader;
    private ExtendedMediaPlayer player;
    XProgressDialog progressDialog;
    /**
     * Set only when onPause pauses a playing track, so onResume restarts playback only in that
     * case. Every resume clears it.
     */
    private boolean resumePlayback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        player = new ExtendedMediaPlayer();
        player.setLooping(false);
        progressDialog = new XProgressDialog();
        progressDialog.setOnCancelListener(new AudioCancelListener(this));
        recyclerView = (LoadRecyclerView) findViewById(R.id.rv_audio);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_audio_title);
        radioGroup.setOnCheckedChangeListener(new AudioCheckedListener(this));
        initOnlineList();
    }

    /**
     * Only the first call builds and wires the adapter and requests the first page. Later calls
     * only call resetPlaying and set the adapter again, so its loaded items stay.
     */
    final void initOnlineList() {
        if (onlineAdapter == null) {
            onlineAdapter = new OnlineAudioAdapter();
            onlineAdapter.setRefreshListener(new AudioRefreshListener(this));
            onlineAdapter.setLoadListener(new AudioLoadMoreListener(this));
            onlineAdapter.setListener(new AudioItemCallback(this));
            loadOnlinePage(page);
        }
        onlineAdapter.resetPlaying();
        recyclerView.setLoadAdapter(onlineAdapter);
    }

    /**
     * Shows the loading state, then requests page index with 20 items. The response handler
     * receives the same index.
     */
    void loadOnlinePage(int index) {
        onlineAdapter.updateRefreshState(16711683, getString(R.string.app_loading));
        MusicListRequest request = new MusicListRequest(index, 20);
        request.setCallback(new AudioListResponseHandler(this, index));
        request.send();
    }

    void playAudio(AudioInfo audioInfo) {
        // The cache path is the audio cache directory plus the track's fileName, so a track
        // downloaded once is returned with no new download.
        File file = getCacheFile(audioInfo);
        if (file.exists()) {
            finishWithResult(Uri.fromFile(file));
        } else {
            progressDialog.show(getFragmentManager());
            // A new Downloader is made only when none exists or the last one is idle. While one is
            // running it is kept, and the second check stops it from being started again.
            if (downloader == null || !downloader.isDownloading()) {
                downloader = new Downloader(file, new AudioDownloadCallback(this));
            }
            if (!downloader.isDownloading()) {
                downloader.start(audioInfo.url);
            }
        }
    }

    // Returns 1 when playing, 2 when paused and 3 when the source could not be set.
    final int playUrl(String path) {
        // Recreated here because onDestroy releases the player and sets it to null.
        if (player == null) {
            player = new ExtendedMediaPlayer();
            player.setLooping(false);
        }
        // The same loaded path toggles between pause and play. A new path stops playback and
        // prepares asynchronously, so 1 is returned before the track is ready.
        if (path.equals(player.getPath())) {
            if (player.isPlaying()) {
                player.pause();
                return 2;
            } else {
                player.start();
                return 1;
            }
        } else {
            if (player.isPlaying()) {
                player.stop();
            }
            try {
                player.setDataSource(path);
                player.prepareAsync();
                return 1;
            } catch (IOException e) {
                return 3;
            }
        }
    }

    final void stopPlayback() {
        if (player.isPlaying()) {
            player.stop();
        }
    }

    private File getCacheFile(AudioInfo audioInfo) {
        File dir = FileUtil.getCacheFile(this, CacheKeys.audioCacheKey);
        return new File(dir, audioInfo.fileName);
    }

    /**
     * Same lazy pattern as initOnlineList: the local adapter, with 20 items per page, is created
     * and starts its first fetch only once.
     */
    final void initLocalList() {
        if (localAdapter == null) {

            localAdapter = new LocalAudioAdapter(20);
            localAdapter.setListener(new AudioMediaCallback(this));
            localAdapter.setRefreshListener(new AudioRefreshListener2(this));
            localAdapter.setLoadListener(new AudioLoadListener(this));
            loadLocalMedia();
        }
        localAdapter.resetPlaying();
        recyclerView.setLoadAdapter(localAdapter);
    }

    /**
     * Needs localAdapter to exist. Fetches LocalAudio for the adapter's current page size and
     * index and reports back through onFetchStart and onFetchFinish.
     */
    final void loadLocalMedia() {
        new LocalMediaFetcher(getContentResolver(), this, localAdapter.getPageSize(), localAdapter.getPageIndex())
                .execute(LocalAudio.class);
    }

    @Override
    public void onFetchStart() {
        localAdapter.updateRefreshState(16711683, getString(R.string.app_loading));
    }

    @Override
    public void onFetchFinish(List<LocalMedia> medias) {
        localAdapter.appendMedia(medias);
        // The no-data state is set only when this batch is null or empty and the adapter still
        // holds no items.
        if (localAdapter.getDataItemCount() <= 0 && (medias == null || medias.isEmpty())) {
            localAdapter.updateRefreshState(16711682, getString(R.string.app_no_data));
        }
    }


    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Cancelled is set before finishing, so only finishWithResult reports RESULT_OK.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && resumePlayback) {
            player.start();
        }
        resumePlayback = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
            resumePlayback = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Released and set to null, so onResume and onPause skip it and playUrl builds a fresh
            // one.
            player.release();
            player = null;
        }
    }

    void finishWithResult(Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        setResult(RESULT_OK, intent);
        finish();
    }
}
