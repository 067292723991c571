/*
 * Joins several clips one after another into a single video, while the user pages through them and
 * reorders them in a thumbnail strip. startCompose queues the activity's clips, and
 * processNextClip drains the queue one clip per call. A clip whose info width differs from its
 * video width is re-encoded first, which counts as a progress step; any other clip's path goes
 * straight into joinPaths. When the queue is empty, joinAllClips joins joinPaths into joinedFile
 * and shows a step-n-of-m progress message. deleteTempFiles also resets the queue and the path
 * list, so each compose run starts from empty.
 */
package com.xh.library.tx.compose.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ugc.TXVideoJoiner;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.compose.ComposeActivity;
import com.xh.library.tx.compose.clip.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class FrontBackFragment extends ComposeFragment
{
    ViewPager viewPager;
    FrontBackPageAdapter pageAdapter;

    RecyclerView recyclerView;
    FrontBackPreviewAdapter previewAdapter;

    /**
     * Paths in join order; filled by processNextClip and cleared along with the temp files.
     */
    List<String> joinPaths = new ArrayList<>();

    /**
     * Holds at most five clips; once it is full, offer returns false and the clip is not queued.
     */
    private ArrayBlockingQueue<VideoItem> pendingClips = new ArrayBlockingQueue<>(5);

    /**
     * totalSteps is one for the final join plus one per clip that needs a re-encode; currentStep
     * counts the steps started so far.
     */
    protected int totalSteps;
    protected int currentStep;

    List<String> tempFiles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(LayoutResources.tfragment_compose_fb, null);

        viewPager = (ViewPager) rootView.findViewById(ViewIds.vp_cp_fb);
        pageAdapter = new FrontBackPageAdapter(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {
            }

            @Override
            public void onPageSelected(int i)
            {
                updatePreview(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(ViewIds.rv_cp_fb);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        previewAdapter = new FrontBackPreviewAdapter(this, pageAdapter);
        FrontBackTouchCallback touchCallback = new FrontBackTouchCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Posted so the setup task runs after the view is attached and laid out.
        rootView.post(new FrontBackInitTask(this));

        return rootView;
    }

    public void selectPage(int position)
    {
        viewPager.setCurrentItem(position);
        // setCurrentItem only fires onPageSelected when the page changes, so the strip is updated
        // here as well for the current page.
        updatePreview(position);
    }

    final void updatePreview(int position)
    {
        previewAdapter.setSelectedIndex(position);
    }

    public void removeClip(int position)
    {
        VideoItem videoItem = pageAdapter.removeItem(position);
        // The selection stays at the same index, which now shows the item that moved into it.
        previewAdapter.setSelectedIndex(position);

        getComposeActivity().removeVideo(videoItem);
    }

    public void publishClips(List<VideoItem> videoItems)
    {
        getComposeActivity().setVideos(videoItems);
    }

    @Override
    public void setClips(ArrayList<VideoItem> videoItems)
    {
        pageAdapter.setItems(videoItems);

        previewAdapter.notifyDataSetChanged();
    }

    @Override
    public int getColumnCount()
    {
        return 5;
    }

    @Override
    public int getLayoutType()
    {
        return 2;
    }

    @Override
    public void startCompose()
    {
        // Clears what an earlier run left behind, including queued clips and paths.
        deleteTempFiles();

        totalSteps = 1;
        currentStep = 0;

        List<VideoItem> videoItems = getComposeActivity().getVideos();
        for (int i = 0; i < videoItems.size(); i++)
        {
            VideoItem videoItem = videoItems.get(i);
            pendingClips.offer(videoItem);
            // Example: three clips where only the second needs a re-encode give totalSteps 2; that
            // clip shows step 1 of 2 and the join shows step 2 of 2.
            if (needsTransform(videoItem))
            {
                totalSteps += 1;
            }
        }

        processNextClip();
    }

    private boolean needsTransform(VideoItem videoItem)
    {
        return videoItem.info.width != videoItem.video.width;
    }

    final void processNextClip()
    {
        // poll returns null on an empty queue, which is the signal to join.
        VideoItem videoItem = pendingClips.poll();
        if (videoItem == null)
        {
            joinAllClips();
        } else if (needsTransform(videoItem))
        {
            currentStep += 1;

            getComposeActivity().setLoadingMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
            getComposeActivity().setLoadingVisible(true);
            // The chain pauses here until generation finishes; this method does not add the clip's
            // path to joinPaths.
            generateVideoWithAudio(videoItem, new FrontBackGenerateListener(this));
        } else
        {
            joinPaths.add(videoItem.video.filePath);
            // Recursion depth is bounded by the queue size of five.
            processNextClip();
        }
    }

    private void joinAllClips()
    {
        ComposeActivity composeActivity = getComposeActivity();
        TXVideoJoiner joiner = composeActivity.getJoiner();
        int result = joiner.setVideoPathList(joinPaths);
        // A nonzero path-list result aborts the join, hides the loading view and deletes temp
        // files through handleError.
        if (result != 0)
        {
            composeActivity.setLoadingVisible(false);
            handleError(result);
            return;
        }

        currentStep += 1;

        composeActivity.setLoadingMessage(getString(StringResourceIds.tx_transform_step_process, currentStep, totalSteps));
        composeActivity.setLoadingVisible(true);

        joiner.setVideoJoinerListener(new FrontBackJoinListener(this, composeActivity));

        // The previous joined output is deleted before a new path is made.
        joinedFile = createOutputFile(joinedFile, true);
        joiner.joinVideo(3, joinedFile.getAbsolutePath());
    }

    @Override
    protected void deleteTempFiles()
    {
        super.deleteTempFiles();

        for (String filePath : tempFiles)
        {
            File file = new File(filePath);
            if (file.exists())
            {
                file.delete();
            }
        }
        tempFiles.clear();
        joinPaths.clear();
        pendingClips.clear();
    }
}
