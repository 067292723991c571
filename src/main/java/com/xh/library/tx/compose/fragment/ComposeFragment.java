/*
 * Base for the compose screens. It holds the intermediate and final output files and gives
 * subclasses helpers that re-encode one clip with or without sound, place a clip on a split-screen
 * canvas, and report errors. Every output path comes from createOutputFile in one cache folder.
 * The three temp files are deleted on destroy, on error, on release and after the result is handed
 * on, while joinedFile is kept and opened in the activity's editor. The host activity must be a
 * ComposeActivity.
 */
package com.xh.library.tx.compose.fragment;

import android.app.Fragment;
import android.graphics.Rect;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.tx.compose.ComposeActivity;
import com.xh.library.tx.compose.clip.VideoItem;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频合成的内容显示页和状态管理
 *
 */

public abstract class ComposeFragment extends Fragment
{
    /**
     * Each of these four gets a fresh path on every new output; only the first three count as temp
     * files.
     */
    protected File videoWithAudioFile;
    protected File silentVideoFile;
    protected File splitScreenFile;
    protected File joinedFile;

    public abstract void setClips(ArrayList<VideoItem> videoItems);

    public abstract void startCompose();

    public abstract int getColumnCount();

    public abstract int getLayoutType();

    /**
     * Returns a new path inside the cache folder for transformStorageKey, named by the current
     * time in milliseconds plus .mp4; the file itself is not created. The folder is made if
     * absent, and oldFile is deleted first only when delOldFile is true.
     */
    public File createOutputFile(File oldFile, boolean delOldFile)
    {
        File storageFile = FileUtil.getCacheFile(getActivity(), CacheKeys.transformStorageKey);
        if (!storageFile.exists())
        {
            storageFile.mkdirs();
        }

        if (delOldFile && oldFile != null)
        {
            oldFile.delete();
        }

        File file = new File(storageFile, System.currentTimeMillis() + ".mp4");
        return file;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Temp files are removed when the fragment goes away, even if a compose run did not
        // finish.
        deleteTempFiles();
    }

    protected void deleteTempFiles()
    {
        if (videoWithAudioFile != null)
        {
            videoWithAudioFile.delete();
        }
        if (silentVideoFile != null)
        {
            silentVideoFile.delete();
        }
        if (splitScreenFile != null)
        {
            splitScreenFile.delete();
        }
    }

    /**
     * Re-encodes the clip at full volume, rotation 0 and its source bitrate into a new
     * videoWithAudioFile; the result arrives through generateListener.
     */
    protected void generateVideoWithAudio(VideoItem videoItem, TXVideoEditer.TXVideoGenerateListener generateListener)
    {
        TXVideoEditer editer = getComposeActivity().initEditer(videoItem.video.filePath);

        editer.setVideoVolume(1);
        editer.setRenderRotation(0);
        editer.setVideoBitrate(videoItem.info.bitrate);
        editer.setVideoGenerateListener(generateListener);
        videoWithAudioFile = createOutputFile(videoWithAudioFile, false);
        editer.generateVideo(3, videoWithAudioFile.getAbsolutePath());
    }

    /**
     * Same as generateVideoWithAudio but at volume 0, writing to silentVideoFile.
     */
    protected void generateSilentVideo(VideoItem item, TXVideoEditer.TXVideoGenerateListener generateListener)
    {
        TXVideoEditer editer = getComposeActivity().initEditer(item.video.filePath);

        editer.setVideoVolume(0);
        editer.setRenderRotation(0);
        editer.setVideoBitrate(item.info.bitrate);
        editer.setVideoGenerateListener(generateListener);
        silentVideoFile = createOutputFile(silentVideoFile, false);
        editer.generateVideo(3, silentVideoFile.getAbsolutePath());
    }

    /**
     * Joins outFile and the clip on one canvas of outputRect.right by outputRect.bottom. The rects
     * follow the path order, so outFile gets the clip's own size at outputRect's top-left and the
     * clip gets an empty rect. Returns the path-list result; any nonzero value means nothing was
     * started and the listener is never set.
     */
    protected int joinSplitScreen(VideoItem item, File outFile, Rect outputRect, TXVideoJoiner.TXVideoJoinerListener joinerListener)
    {
        TXVideoJoiner joiner = getComposeActivity().getJoiner();
        List<String> joinedPaths = new ArrayList<>();
        joinedPaths.add(outFile.getAbsolutePath());
        joinedPaths.add(item.video.filePath);
        int result = joiner.setVideoPathList(joinedPaths);
        if (result == 0)
        {
            List<TXVideoEditConstants.TXAbsoluteRect> rects = new ArrayList<>();
            TXVideoEditConstants.TXAbsoluteRect absoluteRect = new TXVideoEditConstants.TXAbsoluteRect();
            absoluteRect.x = outputRect.left;
            absoluteRect.y = outputRect.top;
            absoluteRect.width = item.info.width;
            absoluteRect.height = item.info.height;
            rects.add(absoluteRect);

            TXVideoEditConstants.TXAbsoluteRect emptyRect = new TXVideoEditConstants.TXAbsoluteRect();
            rects.add(emptyRect);

            joiner.setSplitScreenList(rects, outputRect.right, outputRect.bottom);
            joiner.setVideoJoinerListener(joinerListener);
            splitScreenFile = createOutputFile(splitScreenFile, false);
            joiner.splitJoinVideo(3, splitScreenFile.getAbsolutePath());
        }
        return result;
    }

    protected void finishWithOutput()
    {
        // Temp files are deleted first; joinedFile is kept because the editor opens it.
        deleteTempFiles();

        //打开合成的视频
        getComposeActivity().openEditor(joinedFile);
    }

    public void release()
    {
        deleteTempFiles();
    }

    protected void handleError(int result)
    {
        deleteTempFiles();

        // -5 gets its own message; every other code shows the generic join error.
        if (result == -5)
        {
            ToastUtils.show(getComposeActivity(), StringResourceIds.tx_error_lvf);
        } else
        {
            ToastUtils.show(getComposeActivity(), StringResourceIds.tx_join_error_complete);
        }
    }

    protected ComposeActivity getComposeActivity()
    {
        return ((ComposeActivity) getActivity());
    }
}
