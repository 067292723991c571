/*
 * Base for compose screens that lay clips out side by side, one per adjustable view, each showing
 * size, duration and a remove button. setClips fills those slots and blanks unused ones.
 * startCompose pairs each clip with its slot's visible rect in two queues and counts the progress
 * steps. processNextClip then drains the queues one clip at a time: offset clips start with silent
 * generation, clips needing a transform go through generation with audio, and the rest go straight
 * to the output lists. Once the queues are empty, the subclass's joinClips runs. deleteTempFiles
 * removes files and resets all per-compose state.
 */
package com.xh.library.tx.compose.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.cache.meteor.Meteor;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.compose.clip.VideoItem;
import com.xh.widget.image.AdjustableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Base class for fragments that are used for composing video by plane layout.
 */
public abstract class PlaneFragment extends ComposeFragment {

    /**
     * Capacity of both queues; offer returns false once a queue already holds this many items.
     */
    protected static final int MAX_PREVIEW_JOIN_PARTS = 4;

    protected LinearLayout[] infoLayouts;
    protected View[] removeViews;
    protected AdjustableImageView[] contentViews;

    /**
     * Files to be joined, in clip order; processNextClip adds the source paths of unmodified clips
     * here.
     */
    protected List<String> outputPaths = new ArrayList<String>();

    /**
     * Files removed from disk and forgotten by deleteTempFiles.
     */
    protected List<String> tempPaths = new ArrayList<String>();

    /**
     * Placement of each joined part in the output frame; for unmodified clips it is added together
     * with the matching outputPaths entry.
     */
    protected List<TXVideoEditConstants.TXAbsoluteRect> outputRects = new ArrayList<>();

    /**
     * Filled in step with clipQueue by startCompose, so the nth rect belongs to the nth clip;
     * processNextClip polls both together.
     */
    protected ArrayBlockingQueue<Rect> rectQueue = new ArrayBlockingQueue<>(MAX_PREVIEW_JOIN_PARTS);

    protected ArrayBlockingQueue<VideoItem> clipQueue = new ArrayBlockingQueue<>(MAX_PREVIEW_JOIN_PARTS);

    /**
     * Progress total shown as current/total: getStepCount() plus two per offset clip and one per
     * clip needing only a transform.
     */
    protected int totalSteps;
    protected int currentStep;

    /**
     * Steps counted before the per-clip steps are added in startCompose.
     */
    protected int getStepCount() {
        return 1;
    }

    /**
     * One listener shared by all remove buttons; it finds its clip through the button's tag.
     */
    private View.OnClickListener clickListener = new PlaneClickListener(this);

    /**
     * Shows information after decoded.
     *
     * @param container information container
     * @param item      video clip
     */
    protected void showClipInfo(LinearLayout container, VideoItem item) {
        TextView tvSize = (TextView) container.findViewById(ViewIds.tv_info_size);
        int sourceWidth = item.info.width;
        int sourceHeight = item.info.height;
        tvSize.setText(getResources().getString(StringResourceIds.qn_compose_size, sourceWidth, sourceHeight));
        TextView tvDuration = (TextView) container.findViewById(ViewIds.tv_info_duration);
        // Example: a duration of 125000 becomes 125, shown as 02:05; minutes are not wrapped, so
        // 3725 shows as 62:05.
        int duration = (int) (item.info.duration / 1000);
        int minute = duration / 60;
        int second = duration % 60;
        String durationString = String.format("%02d:%02d", minute, second);
        tvDuration.setText(getResources().getString(StringResourceIds.qn_compose_duration, durationString));
    }

    @Override
    public void setClips(ArrayList<VideoItem> videoItems) {
        // With an empty list, the max values stay at -1 and allSame stays true, so isValidLayout
        // is asked about -1 by -1.
        int maxWidth = -1, maxHeight = -1, minWidth = Integer.MAX_VALUE, minHeight = Integer.MAX_VALUE;
        if (!videoItems.isEmpty()) {
            // The "max" values hold the first clip's size, which serves as the reference every
            // clip is compared against.
            VideoItem first = videoItems.get(0);
            maxWidth = first.info.width;
            maxHeight = first.info.height;
        }
        boolean allSame = true;
        for (VideoItem i : videoItems) {
            if (i.info.width < minWidth) {
                minWidth = i.info.width;
            }
            if (i.info.height < minHeight) {
                minHeight = i.info.height;
            }
            if (!(i.info.width == maxWidth && i.info.height == maxHeight)) {
                allSame = false;
            }
        }
        // Views get a fixed assigned size only when every clip matches the first clip's size and
        // the subclass accepts that size.
        if (allSame && isValidLayout(maxWidth, maxHeight)) {
            for (int i = 0; i < contentViews.length; i++) {
                contentViews[i].setAssignSize(maxWidth, maxHeight);
            }
        }
        int size = videoItems.size();
        for (int i = 0; i < contentViews.length; i++) {
            ImageView imageView = contentViews[i].getContentView();
            if (i < size) {
                VideoItem item = videoItems.get(i);
                infoLayouts[i].setVisibility(View.VISIBLE);
                showClipInfo(infoLayouts[i], item);
                removeViews[i].setVisibility(View.VISIBLE);
                removeViews[i].setTag(item);
                removeViews[i].setOnClickListener(clickListener);
                // The smallest width and height across all clips are passed along with this clip's
                // size.
                contentViews[i].setContentSize(item.info.width, item.info.height, minWidth, minHeight);
                if (item.info.coverImage != null) {
                    imageView.setImageBitmap(item.info.coverImage);
                } else if (!TextUtils.isEmpty(item.video.getCoverPath())) {
                    Meteor.with(this).loadUrlWithPlaceholder(item.video.getCoverPath(), imageView, DrawableIds.bg_img_holder);
                }
                contentViews[i].requestAssignLayout();
            } else {
                // Unused slots drop their tag and listener, so a hidden button cannot remove a
                // clip that was shown there before.
                infoLayouts[i].setVisibility(View.INVISIBLE);
                removeViews[i].setVisibility(View.INVISIBLE);
                removeViews[i].setTag(null);
                removeViews[i].setOnClickListener(null);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Checks whether the specific layout is validate.
     *
     * @param width  width shared by all clips
     * @param height height shared by all clips
     * @return <code>true</code> if the layout can display clips of this
     * size correctly otherwise <code>false</code>
     */
    protected abstract boolean isValidLayout(int width, int height);

    protected boolean needsTransform(VideoItem item, int position) {
        // A transform is needed when the decoded width differs from the video record's width;
        // position is unused here and available to overrides.
        return item.info.width != item.video.width;
    }

    protected boolean isOffset(Rect rect, int position) {
        // Example: left -3 and top 2 sum to 5, so the rect is not offset; left -4 and top 2 sum to
        // 6, so it is.
        return Math.abs(rect.left) + Math.abs(rect.top) > 5;
    }

    @Override
    public void startCompose() {
        // Delete files outputted in last compose.
        deleteTempFiles();

        // Example: with a base of 1 and clips that are offset, transform-only and plain, the total
        // becomes 1 + 2 + 1 = 4.
        totalSteps = getStepCount();
        currentStep = 0;
        int index = 0;
        List<VideoItem> items = getComposeActivity().getVideos();
        for (VideoItem item : items) {
            // Requires no more clips than content views, since clip n reads the visible rect of
            // view n.
            Rect rect = contentViews[index].getContentVisibleRect();
            clipQueue.offer(item);
            rectQueue.offer(rect);
            // The offset check comes first, so an offset clip counts two steps even if it also
            // needs a transform; processNextClip uses the same order.
            if (isOffset(rect, index)) {
                totalSteps += 2;
            } else if (needsTransform(item, index)) {
                totalSteps++;
            }
            index++;
        }
        processNextClip();
    }

    protected void processNextClip() {
        // Index of the clip about to be polled. For example, with 3 videos and 3 still queued, it
        // is 0. This relies on the video list not changing during composing.
        int position = getComposeActivity().getVideos().size() - clipQueue.size();
        VideoItem item = clipQueue.poll();
        // An empty queue means every clip has been handled, so the parts are joined.
        if (item == null) {
            joinClips();
        } else {
            Rect rect = rectQueue.poll();
            if (isOffset(rect, position)) {
                // Transform offset video first.
                currentStep++;
                getComposeActivity().setLoadingMessage(
                        getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
                getComposeActivity().setLoadingVisible(true);
                // Work on this clip continues in the listener; processNextClip is not called again
                // from here.
                generateSilentVideo(item, new PlaneGenerateListener(this, item, rect));
            } else if (needsTransform(item, position)) {
                currentStep++;
                getComposeActivity().setLoadingMessage(
                        getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
                getComposeActivity().setLoadingVisible(true);
                generateVideoWithAudio(item, new PlaneRectGenerateListener(this, rect, item));
            } else {
                // Rect is the same as video, just join these clips.
                outputPaths.add(item.video.filePath);
                // The origin comes from the slot's visible rect, and the size from the decoded
                // clip.
                TXVideoEditConstants.TXAbsoluteRect absoluteRect = new TXVideoEditConstants.TXAbsoluteRect();
                absoluteRect.x = rect.left;
                absoluteRect.y = rect.top;
                absoluteRect.width = item.info.width;
                absoluteRect.height = item.info.height;
                outputRects.add(absoluteRect);
                // Recursion depth is bounded by the queue capacity of four.
                processNextClip();
            }
        }
    }

    protected abstract void joinClips();

    void transformClip(final VideoItem item, Rect rect) {
        // Uses the inherited silentVideoFile as input, placed by rect; a nonzero return means the
        // join did not start.
        int err = joinSplitScreen(item, silentVideoFile, rect, new PlaneJoinListener(this, item));
        if (err == 0) {
            // The step is counted only when the join actually started; on failure, loading is
            // hidden and the code is handled.
            currentStep++;
            getComposeActivity().setLoadingMessage(
                    getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
            getComposeActivity().setLoadingVisible(true);
        } else {
            getComposeActivity().setLoadingVisible(false);
            handleError(err);
        }
    }

    @Override
    protected void deleteTempFiles() {
        // The parent cleanup runs first; then this class clears its own files, lists and queues,
        // so leftovers from an unfinished compose do not shift the next one's clip positions.
        super.deleteTempFiles();
        for (String path : tempPaths) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        tempPaths.clear();
        outputPaths.clear();
        outputRects.clear();
        clipQueue.clear();
        rectQueue.clear();
    }

}
