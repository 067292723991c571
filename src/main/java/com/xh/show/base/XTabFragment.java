/*
 * Base for home-screen tab fragments: it supplies empty hooks for showing, refreshing, login
 * changes and view clicks, sends clicks wired by bindClick to onViewClick, and runs a single-video
 * pick through the LocalMedia route. selectVideo starts the picker for a result, and
 * onActivityResult then passes the chosen videos to onVideoSelected or reports an error.
 */
package com.xh.show.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xh.library.util.ToastUtils;
import com.xh.service.user.UserInfo;
import com.xh.show.R;
import com.xh.show.XActivity;
import com.xh.show.XApplication;
import com.xh.show.XFragment;
import com.xh.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;

/**
 * 首页页签的基类：页签显示、登录状态回调、点击绑定与视频选择
 */
public class XTabFragment extends XFragment implements View.OnClickListener {
	private static final int REQ_SELECT_VIDEO = 1;

	/** 页签显示时由 MainActivity 调用 */
	public void onShow() {
		// Showing a tab goes through onTabSelected to refresh, so overriding either hook changes
		// what a tab does when shown.
		onTabSelected();
	}

	public void onTabSelected() {
		refresh();
	}

	public void onPageReady() {
	}

	public void refresh() {
	}

	public void onLoginSuccess() {
	}

	public void onLoginCancel() {
	}

	public void onLoginFail() {
	}

	public void onLogout() {
	}

	public void onUserInfoUpdated(UserInfo userInfo) {
		// The default forwards to updateUserInfo, so subclasses can override the simpler hook.
		updateUserInfo(userInfo);
	}

	public void updateUserInfo(UserInfo userInfo) {
	}

	public XActivity getXActivity() {
		return getHostActivity();
	}

	protected void bindClick(View root, int id) {
		// The id must exist under root; findViewById returns null otherwise.
		root.findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		onViewClick(view);
	}

	protected void onViewClick(View view) {
	}

	/** 选择一个本地视频，结果见 {@link #onVideoSelected(ArrayList)} */
	protected void selectVideo() {
		Bundle args = new Bundle();
		// These are the keys LocalMediaActivity reads: video type with at most one pick.
		args.putString("media_type", "video");
		args.putInt("max_count", 1);
		((XApplication) getActivity().getApplication()).getRouter().routeTo(this, "LocalMedia", REQ_SELECT_VIDEO, args);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results are ignored; an OK result with no data or an
		// empty list counts as a failed pick.
		if (requestCode == REQ_SELECT_VIDEO && resultCode == Activity.RESULT_OK) {
			ArrayList<LocalVideo> videos = data == null ? null : data.<LocalVideo>getParcelableArrayListExtra("selected_list");
			if (videos == null || videos.isEmpty()) {
				onSelectVideoError();
			} else {
				onVideoSelected(videos);
			}
		}
	}

	protected void onVideoSelected(ArrayList<LocalVideo> videos) {
	}

	protected void onSelectVideoError() {
		ToastUtils.show(getActivity(), R.string.qn_error_select_video);
	}

	/** 视频对应的本地文件，不存在时返回null */
	protected File resolveFile(LocalVideo video) {
		File file = new File(video.filePath);
		return file.exists() ? file : null;
	}
}
