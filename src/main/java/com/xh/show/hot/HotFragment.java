/*
 * Builds the hot tab: a course banner pager, a four-column grid of tool shortcuts, three header
 * buttons and a two-column list of hot media. onCreateView wires small helper classes that hold
 * this fragment and call back into its package-private fields and methods. Requests start in
 * fetchHotList, DataLoadCallback fills hotAdapter, and RefreshRetryListener calls fetchHotList
 * again when the error or empty state is tapped. Tool and header taps go through launchAction,
 * which checks permissions before asking the host activity to open a page.
 */
package com.xh.show.hot;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.library.tx.action.ActionAdapter;
import com.xh.library.tx.action.ActionInfo;
import com.xh.show.R;
import com.xh.show.base.XTabFragment;
import com.xh.show.base.videolist.ResourceListRequest;
import com.xh.show.hot.adapter.HotAdapter;
import com.xh.show.hot.adapter.HotCourseAdapter;
import com.xh.show.hot.model.CourseItem;
import com.xh.show.hot.view.HotFixedBar;
import com.xh.widget.load.LoadRecyclerView;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HotFragment extends XTabFragment {

    /**
     * Package-private so DataLoadCallback and the other helpers can fill it and change its state;
     * it stays null until onCreateView runs.
     */
    HotAdapter hotAdapter;
    /**
     * Read by LayoutRefreshRunnable after the post, so it must be set before that runnable runs.
     */
    LoadRecyclerView recyclerView;

    private AppBarLayout appBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hot, null);
        appBarLayout = root.findViewById(R.id.abl_hot);
        HotFixedBar hotFixedBar = root.findViewById(R.id.hot_fixed_bar);
        root.findViewById(R.id.cl_hot).setTag(hotFixedBar);

        ViewPager courseView = root.findViewById(R.id.vp_hot_top);
        List<CourseItem> course = new ArrayList<>();
        course.add(new CourseItem(R.drawable.bg_hot_test1, "https://www.demo-site.example"));
        HotCourseAdapter courseAdapter = new HotCourseAdapter(course);
        courseAdapter.setClickListener(new CourseClickListener(this));
        // banner height is half the screen width
        int w = getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080-pixel-wide screen gives a 1080 by 540 banner.
        courseView.setLayoutParams(new FrameLayout.LayoutParams(w, w >> 1));
        courseView.setAdapter(courseAdapter);

        recyclerView = root.findViewById(R.id.rv_hot);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        hotAdapter = new HotAdapter(this);
        hotAdapter.setRefreshListener(new RefreshRetryListener(this));
        recyclerView.setLoadAdapter(hotAdapter);
        // The layout request runs on a later pass of the view's message queue, after the list is
        // attached.
        recyclerView.post(new LayoutRefreshRunnable(this));

        bindClick(root, R.id.ll_hot_top_camera);
        bindClick(root, R.id.ll_hot_top_edit);
        bindClick(root, R.id.iv_hot_top);

        RecyclerView toolsView = root.findViewById(R.id.rv_hot_top_tools);
        toolsView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        toolsView.addItemDecoration(new SpacingItemDecoration(this));
        ActionAdapter adapter = new ActionAdapter(buildActionList());
        adapter.setListener(new ActionClickListener(this));
        toolsView.setAdapter(adapter);

        // Called last so hotAdapter is set and fetchHotList's null guard lets the request go out.
        onPageReady();
        return root;
    }

    /**
     * Each entry's location and action name become launchAction's arguments when tapped; its
     * permission array decides whether the page opens directly or through a permission request.
     */
    private ArrayList<ActionInfo> buildActionList() {
        ArrayList<ActionInfo> actionList = new ArrayList<>();
        actionList.add(new ActionInfo(R.string.qn_action_transform, R.drawable.qic_transform, "Video", "Transform", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}));
        actionList.add(new ActionInfo(R.string.qn_action_compose, R.drawable.qic_compose, "Video", "Compose", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}));
        actionList.add(new ActionInfo(R.string.qn_action_inside, R.drawable.tic_video_inside, "Video", "Inside", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}));
        actionList.add(new ActionInfo(R.string.qn_action_rotate, R.drawable.tic_video_rotate, "Video", "Rotate", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}));
        actionList.add(new ActionInfo(R.string.qn_action_dub, R.drawable.qic_dub, "Video", "Dub", new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}));
        actionList.add(new ActionInfo(R.string.qn_action_act, R.drawable.qic_act, "Video", "Mix_Record", new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}));
        actionList.add(new ActionInfo(R.string.tx_e_album, R.drawable.tic_e_album, "Video", "Electric_Album", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}));
        actionList.add(new ActionInfo(R.string.sr_tab, R.drawable.ic_screen_record, "Video", "Screen_Record", new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}));
        return actionList;
    }

    @Override
    public void onPageReady() {
        fetchHotList();
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_hot_top:
                // The image header button returns the list and app bar to their top positions.
                scrollToTop();
                break;
            case R.id.ll_hot_top_camera:
                // Recording needs camera and microphone access, so both are passed for
                // launchAction to check.
                launchAction("Video", "Record", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.ll_hot_top_edit:
                selectVideo();
                break;
        }
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
        // Scrolling the list alone leaves a collapsed app bar collapsed; an offset of 0 puts the
        // bar back at its expanded position.
        CoordinatorLayout.Behavior layoutBehavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (layoutBehavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutBehavior;
            int topAndBottomOffset = behavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0)
                behavior.setTopAndBottomOffset(0);
        }
    }

    @Override
    protected void onVideoSelected(ArrayList<LocalVideo> medias) {
        // Only the first selected video is used, so the list must hold at least one entry.
        File file = resolveFile(medias.get(0));
        if (file != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "Edit");
            bundle.putString("Video_Path", file.getPath());
            getHostActivity().openPage("Video", bundle);
        } else {
            // A null file from resolveFile ends in the shared error handler instead of opening the
            // editor.
            onSelectVideoError();
        }
    }

    void launchAction(String location, String action, String... permissions) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        // With no permissions, as in the eight tool entries never happens, the check is skipped;
        // otherwise a false hasPermission sends the same bundle through openPageWithPermissions.
        if (permissions.length > 0 && !getHostActivity().hasPermission(permissions)) {
            getHostActivity().openPageWithPermissions(location, bundle, permissions);
        } else {
            getHostActivity().openPage(location, bundle);
        }
    }

    final void fetchHotList() {
        // Guards calls made before onCreateView has created the adapter.
        if (hotAdapter == null)
            return;
        // show the loading state while the list is requested
        hotAdapter.updateRefreshState(16711683, getString(R.string.app_loading));
        // Every call asks for the same fixed request, so a retry reloads the list from the start.
        ResourceListRequest request = new ResourceListRequest(1, 20, "update");
        request.setListener(new DataLoadCallback(this));
        request.execute();
    }
}
