/*
 * Screen that lists local videos, images or audio in pages and returns the chosen items to the
 * caller. The media_type extra picks the adapter and layout, and LocalMediaFetcher loads each page
 * once storage read access is granted; LoadRecyclerView asks for further pages as the list reaches
 * its end. Selection changes come back through OnSelectChangedListener: with a single pick the
 * screen returns at once, with several a confirm button shows the count and returns once the
 * minimum is met.
 */
package com.xh.widget.media;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.library.util.ToastUtils;
import com.xh.service.PermissionActivity;
import com.xh.widget.R;
import com.xh.widget.load.LoadAdapter;
import com.xh.widget.load.LoadRecyclerView;
import com.xh.widget.media.adapter.LocalAudioAdapter;
import com.xh.widget.media.adapter.LocalImageAdapter;
import com.xh.widget.media.adapter.LocalMediaAdapter;
import com.xh.widget.media.adapter.LocalVideoAdapter;
import com.xh.widget.media.model.LocalMedia;
import com.xh.widget.media.model.LocalVideo;
import com.xh.widget.media.task.LocalMediaFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体选择页。参数：media_type（video/image/audio），min_count，max_count，selected_list；
 * 结果：RESULT_OK，selected_list 为选中的媒体。
 */
public class LocalMediaActivity extends PermissionActivity implements LocalMediaFetcher.OnFetchedListener<LocalMedia>,
        LocalMediaAdapter.OnSelectChangedListener, LoadAdapter.LoadListener, View.OnClickListener {
    /**
     * Handed to each adapter, which reports it back as the fetch size in onLoad.
     */
    private static final int PAGE_SIZE = 60;

    private LocalMediaAdapter adapter;
    private int minCount, maxCount;
    private TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("media_type");
        // Both counts default to 1, so without extras the screen allows one pick and needs one.
        maxCount = getIntent().getIntExtra("max_count", 1);
        minCount = getIntent().getIntExtra("min_count", 1);
        LoadRecyclerView listView = new LoadRecyclerView(this);
        if ("image".equals(type)) {
            adapter = new LocalImageAdapter(this, maxCount, PAGE_SIZE);
            listView.setLayoutManager(new GridLayoutManager(this, 4));
        } else if ("audio".equals(type)) {
            adapter = new LocalAudioAdapter(this, maxCount, PAGE_SIZE);
            listView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            adapter = new LocalVideoAdapter(this, maxCount, PAGE_SIZE);
            listView.setLayoutManager(new GridLayoutManager(this, 3));
        }
        // Items the caller already chose are passed to the adapter as the starting selection.
        adapter.addSelectedList(getIntent().<LocalMedia>getParcelableArrayListExtra("selected_list"));
        adapter.setOnSelectChangedListener(this);
        adapter.setLoadListener(this);
        listView.setLoadAdapter(adapter);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT and height 0 with weight 1 lets the list fill the space above the
        // confirm button.
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        if (maxCount > 1) {
            // 多选时由确定按钮返回
            confirmView = new TextView(this);
            confirmView.setGravity(Gravity.CENTER);
            confirmView.setPadding(0, 30, 0, 30);
            confirmView.setOnClickListener(this);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            root.addView(confirmView, -1, -2);
            // Called by hand once so the button shows the starting count, for example (0/9) with
            // max_count 9 and nothing preselected.
            onSelectChanged(adapter.getSelectedMediaList());
        }
        setContentView(root);

        // Loading waits for storage read permission; a refusal closes the screen without setting a
        // result.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            onLoad();
        } else {
            requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }

    @Override
    protected void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
        onLoad();
    }

    @Override
    protected void onRequestPermissionsDenied(int requestCode, String[] deniedPermission) {
        finish();
    }

    @Override
    public void onLoad() {
        // A new fetcher runs for each page from the adapter's current offset, and reports back
        // through onFetchStart and onFetchFinish.
        new LocalMediaFetcher(getContentResolver(), this, adapter.getPageSize(), adapter.getPageOffset())
                .execute(adapter.getMediaClass());
    }

    @Override
    public void onFetchStart() {
        // The loading text replaces the list only while nothing has been shown yet; later pages
        // rely on the footer row.
        if (adapter.getDataItemCount() == 0)
            adapter.updateRefreshState(16711683, getString(R.string.app_loading));
    }

    @Override
    public void onFetchFinish(List<LocalMedia> list) {
        // After the page is handed to the adapter, the no-data text replaces the list if it still
        // has no items.
        adapter.finishLoad(list);
        if (adapter.getDataItemCount() == 0)
            adapter.updateRefreshState(16711682, getString(R.string.app_no_data));
    }

    @Override
    public void onSelectChanged(ArrayList<LocalMedia> selectedMediaList) {
        if (confirmView == null) {
            // Without a confirm button, which is the case when max_count is 1 or less, the first
            // selection change ends the screen with that selection.
            finishWithResult(selectedMediaList);
        } else {
            confirmView.setText(getString(R.string.app_confirm) + "(" + selectedMediaList.size() + "/" + maxCount + ")");
        }
    }

    @Override
    public void onSelectOver(int maxNum) {
    }

    @Override
    public boolean onPreSelect(LocalMedia media) {
        // 视频需能被编辑器处理
        if (media instanceof LocalVideo && !LocalMediaVerifier.verifyVideo((LocalVideo) media)) {
            ToastUtils.show(this, R.string.qn_error_select_video);
            return false;
        }
        // Images and audio pass without any check.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Example: with min_count 2 and one item chosen, tapping confirm just shows the error
        // toast and keeps the screen open.
        if (adapter.getSelectedMediaList().size() < minCount) {
            ToastUtils.show(this, getString(R.string.tx_album_error_no_image, minCount));
        } else {
            finishWithResult(adapter.getSelectedMediaList());
        }
    }

    private void finishWithResult(ArrayList<LocalMedia> list) {
        // The selection goes back under the same selected_list key the caller may have sent in.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selected_list", list));
        finish();
    }
}
