/*
 * Lays out four clip cells in a 2 x 2 grid and combines their processed outputs into one video in
 * three joiner runs. First, joinClips calls joinPair(true), which puts the top pair (positions 0
 * and 1) side by side in firstFile. Then joinPair(false) puts the bottom pair (2 and 3) side by
 * side in secondFile. Last, joinHalves stacks the two pair files into joinedFile. Each pair run
 * gets a QuarterJoinListener that is told which pair it handled, and the last run gets a
 * QuarterJoinFinishListener. The methods share outputPaths, outputRects, currentStep and the two
 * intermediate files.
 */
package com.xh.library.tx.compose.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.compose.ComposeActivity;
import com.xh.library.tx.compose.clip.VideoItem;
import com.xh.widget.image.AdjustableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays four video clips in a 2 x 2 grid.
 */
public class QuarterFragment extends PlaneFragment {

    /**
     * Joined top pair. createOutputFile is given the previous file and the result is stored here,
     * so deleteTempFiles and joinHalves can find it.
     */
    protected File firstFile;

    /**
     * Joined bottom pair, handled the same way as firstFile.
     */
    protected File secondFile;

    @Override
    protected void deleteTempFiles() {
        // The base class cleans up its own files first. Each pair file is null until its join has
        // started, so both are checked before deleting.
        super.deleteTempFiles();
        if (firstFile != null) {
            firstFile.delete();
        }
        if (secondFile != null) {
            secondFile.delete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.tfragment_compose_quarter, null);
        contentViews = new AdjustableImageView[4];
        contentViews[0] = (AdjustableImageView) view.findViewById(ViewIds.afl_cp_lt);
        contentViews[1] = (AdjustableImageView) view.findViewById(ViewIds.afl_cp_rt);
        contentViews[2] = (AdjustableImageView) view.findViewById(ViewIds.afl_cp_lb);
        contentViews[3] = (AdjustableImageView) view.findViewById(ViewIds.afl_cp_rb);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Every cell gets the full display size, unlike UpDownFragment, which halves the height.
        contentViews[0].setAssignSize(metrics.widthPixels, metrics.heightPixels);
        contentViews[1].setAssignSize(metrics.widthPixels, metrics.heightPixels);
        contentViews[2].setAssignSize(metrics.widthPixels, metrics.heightPixels);
        contentViews[3].setAssignSize(metrics.widthPixels, metrics.heightPixels);
        infoLayouts = new LinearLayout[4];
        infoLayouts[0] = (LinearLayout) view.findViewById(ViewIds.ll_cp_qlt);
        infoLayouts[1] = (LinearLayout) view.findViewById(ViewIds.ll_cp_qrt);
        infoLayouts[2] = (LinearLayout) view.findViewById(ViewIds.ll_cp_qlb);
        infoLayouts[3] = (LinearLayout) view.findViewById(ViewIds.ll_cp_qrb);
        removeViews = new View[4];
        removeViews[0] = view.findViewById(ViewIds.iv_cp_lt_remove);
        removeViews[1] = view.findViewById(ViewIds.iv_cp_rt_remove);
        removeViews[2] = view.findViewById(ViewIds.iv_cp_lb_remove);
        removeViews[3] = view.findViewById(ViewIds.iv_cp_rb_remove);
        // Posting queues QuarterSyncTask on the view's message queue, so it runs only after this
        // method has returned the view.
        view.post(new QuarterSyncTask(this));
        return view;
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public int getLayoutType() {
        return 4;
    }

    @Override
    protected boolean isValidLayout(int width, int height) {
        // Only portrait sizes pass. For example, 720x1280 is valid, while 1280x720 or any zero
        // dimension is rejected.
        return width > 0 && height > 0 && width < height;
    }

    @Override
    protected int getStepCount() {
        // One run each for the top pair, the bottom pair and the two stacked halves.
        return 3;
    }

    @Override
    protected boolean needsTransform(VideoItem item, int position) {
        return super.needsTransform(item, position);
    }

    @Override
    protected boolean isOffset(Rect rect, int position) {
        // Cells 0 and 2 form the left column and are never offset; the right column uses the base
        // rule.
        if (position == 0 || position == 2) {
            return false;
        }
        return super.isOffset(rect, position);
    }

    @Override
    protected void joinClips() {
        // Starts with the top pair; the later runs are started from outside this method.
        joinPair(true);
    }

    /**
     * Joins two horizontally adjacent clips into one frame that is two cells wide and one cell
     * high. The right and bottom edges of cell 0's visible rect serve as one cell's width and
     * height. For example, rect (0,0,360,640) gives a 720x640 canvas, with the second clip at x +=
     * 360.
     */
    void joinPair(boolean first) {
        Rect rect = contentViews[0].getContentVisibleRect();
        int halfWidth = rect.right;
        int halfHeight = rect.bottom;
        List<String> paths = new ArrayList<>();
        List<TXVideoEditConstants.TXAbsoluteRect> rects = new ArrayList<>();
        if (first) {
            paths.add(outputPaths.get(0));
            paths.add(outputPaths.get(1));

            rects.add(outputRects.get(0));
            TXVideoEditConstants.TXAbsoluteRect secondRect = outputRects.get(1);
            // The shift is applied to the rect object held in outputRects itself, so the list
            // keeps the shifted x.
            secondRect.x += halfWidth;
            rects.add(secondRect);
        } else {
            paths.add(outputPaths.get(2));
            paths.add(outputPaths.get(3));

            rects.add(outputRects.get(2));
            TXVideoEditConstants.TXAbsoluteRect secondRect = outputRects.get(3);
            secondRect.x += halfWidth;
            rects.add(secondRect);
        }
        ComposeActivity activity = getComposeActivity();
        TXVideoJoiner joiner = activity.getJoiner();
        // A nonzero result skips the join, hides the loading view and goes to handleError.
        int err = joiner.setVideoPathList(paths);
        if (err == 0) {
            // Incremented before the message is built, so the text shows the step now starting out
            // of totalSteps.
            currentStep++;
            activity.setLoadingMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
            activity.setLoadingVisible(true);
            joiner.setVideoJoinerListener(new QuarterJoinListener(this, activity, first));
            joiner.setSplitScreenList(rects, halfWidth * 2, halfHeight);
            File file = first ? (firstFile = createOutputFile(firstFile, true))
                    : (secondFile = createOutputFile(secondFile, true));
            joiner.splitJoinVideo(3, file.getAbsolutePath());
        } else {
            activity.setLoadingVisible(false);
            handleError(err);
        }
    }

    /**
     * Stacks firstFile above secondFile. Each spans the full pair width, and the second starts at
     * y = halfHeight. For example, a 360x640 cell gives a 720x1280 canvas. Both pair files must
     * already have been created.
     */
    final void joinHalves() {
        Rect rect = contentViews[0].getContentVisibleRect();
        int halfWidth = rect.right;
        int halfHeight = rect.bottom;
        List<String> paths = new ArrayList<>();
        paths.add(firstFile.getAbsolutePath());
        paths.add(secondFile.getAbsolutePath());
        List<TXVideoEditConstants.TXAbsoluteRect> rects = new ArrayList<>();
        TXVideoEditConstants.TXAbsoluteRect firstRect = new TXVideoEditConstants.TXAbsoluteRect();
        firstRect.x = 0;
        firstRect.y = 0;
        firstRect.width = halfWidth * 2;
        firstRect.height = halfHeight;
        rects.add(firstRect);

        TXVideoEditConstants.TXAbsoluteRect secondRect = new TXVideoEditConstants.TXAbsoluteRect();
        secondRect.x = 0;
        secondRect.y = halfHeight;
        secondRect.width = halfWidth * 2;
        secondRect.height = halfHeight;
        rects.add(secondRect);
        ComposeActivity activity = getComposeActivity();
        TXVideoJoiner joiner = activity.getJoiner();
        int err = joiner.setVideoPathList(paths);
        if (err == 0) {
            currentStep++;
            activity.setLoadingMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
            activity.setLoadingVisible(true);
            // This is the last run, so it gets the finishing listener instead of a pair listener.
            joiner.setVideoJoinerListener(new QuarterJoinFinishListener(this, activity));
            joiner.setSplitScreenList(rects, halfWidth * 2, halfHeight * 2);
            joinedFile = createOutputFile(joinedFile, true);
            joiner.splitJoinVideo(3, joinedFile.getAbsolutePath());
        } else {
            activity.setLoadingVisible(false);
            handleError(err);
        }
    }

}
