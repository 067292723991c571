/*
 * Lays two clips side by side in one output video, reusing PlaneFragment's flow with two columns.
 * onCreateView fills the two-slot contentViews, infoLayouts and removeViews arrays. joinClips
 * shifts each output rect right by its column and split-joins outputPaths onto a canvas two
 * columns wide. The first column is never offset, and isValidLayout accepts only two positive
 * values where the first is smaller.
 */
package com.xh.library.tx.compose.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.compose.ComposeActivity;
import com.xh.library.tx.compose.clip.VideoItem;
import com.xh.widget.image.AdjustableImageView;

/**
 * 左右合成
 *
 */

public class LeftRightFragment extends PlaneFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(LayoutResources.tfragment_compose_lr, null);
        // Index 0 is the left column and index 1 the right; joinClips and isOffset rely on that
        // order.
        contentViews = new AdjustableImageView[2];
        contentViews[0] = (AdjustableImageView) rootView.findViewById(ViewIds.afl_cp_left);
        contentViews[1] = (AdjustableImageView) rootView.findViewById(ViewIds.afl_cp_right);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        contentViews[0].setAssignSize(metrics.widthPixels, metrics.heightPixels);
        contentViews[1].setAssignSize(metrics.widthPixels, metrics.heightPixels);

        infoLayouts = new LinearLayout[2];
        infoLayouts[0] = (LinearLayout) rootView.findViewById(ViewIds.ll_cp_lrl);
        infoLayouts[1] = (LinearLayout) rootView.findViewById(ViewIds.ll_cp_lrr);

        removeViews = new View[2];
        removeViews[0] = rootView.findViewById(ViewIds.iv_cp_left_remove);
        removeViews[1] = rootView.findViewById(ViewIds.iv_cp_right_remove);

        // Posted so the refresh runs after the views are measured.
        rootView.post(new LeftRightRefreshTask(this));

        return rootView;
    }

    @Override
    public int getLayoutType()
    {
        return 2;
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    protected int getStepCount()
    {
        return 1;
    }

    @Override
    protected boolean needsTransform(VideoItem videoItem, int index)
    {
        return super.needsTransform(videoItem, index);
    }

    @Override
    protected boolean isOffset(Rect contentVisibleRect, int index)
    {
        // The left column starts at x 0, so it never needs an offset.
        if (index == 0)
        {
            return false;
        } else
        {
            return super.isOffset(contentVisibleRect, index);
        }
    }

    @Override
    protected void joinClips()
    {
        // The left view's visible rect sets the size of one column, which is used for both
        // columns.
        Rect contentVisibleRect = contentViews[0].getContentVisibleRect();
        int columnWidth = contentVisibleRect.right;
        int columnHeight = contentVisibleRect.bottom;
        for (int i = 0; i < outputRects.size(); i++)
        {
            // Example: with columnWidth 540, a rect at index 1 with x 0 ends at x 540, while index
            // 0 stays where it is.
            outputRects.get(i).x += (columnWidth * i);
        }

        ComposeActivity composeActivity = getComposeActivity();
        TXVideoJoiner joiner = composeActivity.getJoiner();
        int result = joiner.setVideoPathList(outputPaths);
        if (result != 0)
        {
            // On a nonzero result nothing is joined; loading is hidden and handleError deletes the
            // temp files.
            composeActivity.setLoadingVisible(false);
            handleError(result);
            return;
        }
        currentStep++;

        composeActivity.setLoadingMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
        composeActivity.setLoadingVisible(true);

        joiner.setVideoJoinerListener(new LeftRightJoinListener(this, composeActivity));
        // The canvas is columnWidth times the column count wide and columnHeight tall, e.g. 1080
        // by 960 for 540 by 960 columns.
        joiner.setSplitScreenList(outputRects, columnWidth * contentViews.length, columnHeight);

        // The previous joined output is deleted before the new path is made.
        joinedFile = createOutputFile(joinedFile, true);
        joiner.splitJoinVideo(3, joinedFile.getAbsolutePath());
    }

    @Override
    protected boolean isValidLayout(int first, int second)
    {
        // Example: (1, 2) passes; (2, 2), (2, 1) and (0, 3) fail.
        return first > 0 && second > 0 && first < second;
    }
}
