/*
 * Shows two clip cells stacked vertically, each assigned the full display width and half its
 * height. Once the clips are processed, joinClips shifts each output rect down by its index times
 * the cell height. It then hands outputPaths and outputRects to the activity's joiner in a single
 * run that writes joinedFile, with an UpDownJoinFinishListener taking the result.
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

/**
 * Fragment that displays two video clips stacked vertically.
 */
public class UpDownFragment extends PlaneFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.tfragment_compose_ud, null);
        contentViews = new AdjustableImageView[2];
        contentViews[0] = (AdjustableImageView) view.findViewById(ViewIds.afl_cp_up);
        contentViews[1] = (AdjustableImageView) view.findViewById(ViewIds.afl_cp_down);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Each cell is assigned half the display height. For example, a 1080x1920 display gives
        // 1080x960 per cell.
        contentViews[0].setAssignSize(metrics.widthPixels, metrics.heightPixels / 2);
        contentViews[1].setAssignSize(metrics.widthPixels, metrics.heightPixels / 2);
        infoLayouts = new LinearLayout[2];
        infoLayouts[0] = (LinearLayout) view.findViewById(ViewIds.ll_cp_udu);
        infoLayouts[1] = (LinearLayout) view.findViewById(ViewIds.ll_cp_udd);
        removeViews = new View[2];
        removeViews[0] = view.findViewById(ViewIds.iv_cp_up_remove);
        removeViews[1] = view.findViewById(ViewIds.iv_cp_down_remove);
        // Posting defers UpDownSyncTask until the view's message queue runs it, after this method
        // has returned the view.
        view.post(new UpDownSyncTask(this));
        return view;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getLayoutType() {
        return 2;
    }

    @Override
    protected boolean isValidLayout(int width, int height) {
        // Only landscape sizes pass. For example, 1280x720 is valid, while 720x1280 or any zero
        // dimension is rejected.
        return width > 0 && height > 0 && width > height;
    }

    @Override
    protected int getStepCount() {
        return 1;
    }

    @Override
    protected boolean needsTransform(VideoItem item, int position) {
        return super.needsTransform(item, position);
    }

    @Override
    protected boolean isOffset(Rect rect, int position) {
        // The top cell is never offset; the bottom cell uses the base rule.
        if (position == 0) {
            return false;
        }
        return super.isOffset(rect, position);
    }

    @Override
    protected void joinClips() {
        // The right and bottom edges of cell 0's visible rect serve as one cell's width and
        // height.
        Rect rect = contentViews[0].getContentVisibleRect();
        int width = rect.right;
        int height = rect.bottom;
        for (int i = 0; i < outputRects.size(); i++) {
            TXVideoEditConstants.TXAbsoluteRect item = outputRects.get(i);
            // Each rect is moved down by its index times the cell height. With height 540, clip 0
            // stays at y += 0 and clip 1 moves down by 540. The change is made to the rects stored
            // in outputRects.
            item.y += height * i;
        }
        ComposeActivity activity = getComposeActivity();
        TXVideoJoiner joiner = activity.getJoiner();
        // Paths are passed in the same order as outputRects, so index i of each list refers to the
        // same clip.
        int err = joiner.setVideoPathList(outputPaths);
        if (err == 0) {
            currentStep++;
            activity.setLoadingMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
            activity.setLoadingVisible(true);
            joiner.setVideoJoinerListener(new UpDownJoinFinishListener(this, activity));
            // Canvas height is one cell height times the cell count. For example, with height 540
            // and two cells it is 1080.
            joiner.setSplitScreenList(outputRects, width, height * contentViews.length);
            joinedFile = createOutputFile(joinedFile, true);
            joiner.splitJoinVideo(3, joinedFile.getAbsolutePath());
        } else {
            // A nonzero result from setVideoPathList skips the join and hides the loading view
            // before the error is handled.
            activity.setLoadingVisible(false);
            handleError(err);
        }
    }

}
