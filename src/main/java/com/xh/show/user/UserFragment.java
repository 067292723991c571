/*
 * Shows the current user's profile header and a two-tab pager of their media, and runs the delete
 * and un-collect flows for items in it. onCreateView must run first, since it binds the header
 * views and builds the adapter and tabs; until then refresh does nothing. Each item action opens a
 * confirmation dialog whose right button calls deleteImage or deleteCollect, which send a network
 * request with a callback. On a successful un-collect, the callback later calls
 * pageAdapter.refresh, so viewPager and pageAdapter stay package-visible.
 */
package com.xh.show.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.library.cache.meteor.Meteor;
import com.xh.library.view.shape.CircleImageView;
import com.xh.service.database.MediaInfo;
import com.xh.service.user.UserInfo;
import com.xh.show.R;
import com.xh.show.base.XTabFragment;
import com.xh.show.user.request.DeleteCollectResRequest;
import com.xh.show.user.request.DeleteVideoImgRequest;
import com.xh.show.user.page.UserFixedBar;
import com.xh.show.user.page.UserPageAdapter;
import com.xh.widget.dialog.CustomDialog;

public class UserFragment extends XTabFragment {

    /**
     * 头像
     */
    private CircleImageView avatar;

    /**
     * 用户名称
     */
    private TextView nameText;

    /**
     * 用户等级
     */
    private TextView levelText;

    /**
     * 作品页
     */
    ViewPager viewPager;

    /**
     * 页面适配器
     */
    UserPageAdapter pageAdapter;

    /**
     * 页签
     */
    private TabLayout tabLayout;

    /**
     * 页面控制
     */
    private UserFixedBar fixedBar;

    /**
     * 页签名称
     */
    private final int[] tabTitles = new int[]{
            R.string.page_user_product,
            R.string.page_user_praise
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载视图
        View view = inflater.inflate(R.layout.fragment_user, null);

        // 头像
        avatar = (CircleImageView) view.findViewById(R.id.iv_user_header);
        // 用户名称
        nameText = (TextView) view.findViewById(R.id.tv_user_name);
        // 用户等级
        levelText = (TextView) view.findViewById(R.id.tv_user_level);
        // Tapping the avatar opens the settings page with the user-setting action; the gear button
        // below opens it plain.
        avatar.setOnClickListener(new UserSettingClickListener(this));

        // 设置按钮
        final View settingButton = view.findViewById(R.id.iv_user_setting);
        settingButton.setOnClickListener(new SettingClickListener(this));

        // 作品页
        viewPager = (ViewPager) view.findViewById(R.id.vp_user);
        pageAdapter = new UserPageAdapter(this);
        // The adapter is set before the tab setup below, because setupWithViewPager builds its
        // tabs from the adapter's pages.
        viewPager.setAdapter(pageAdapter);

        // 页签
        tabLayout = (TabLayout) view.findViewById(R.id.tl_user);
        tabLayout.setupWithViewPager(viewPager);
        // Assumes the adapter supplies at least as many pages as tabTitles has entries; a missing
        // tab would make getTabAt return null and setCustomView throw.
        for (int i = 0; i < tabTitles.length; i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tab_user);
            tab.setText(tabTitles[i]);
        }

        // 页面控制
        fixedBar = (UserFixedBar) view.findViewById(R.id.user_fixed_bar);
        // Stores the fixed bar as the tag of the cl_user view so whatever holds that view can
        // reach the bar.
        view.findViewById(R.id.cl_user).setTag(fixedBar);

        return view;
    }

    @Override
    public void refresh() {
        // 还未就绪
        if (pageAdapter == null) {
            // pageAdapter is only set in onCreateView, so a refresh before the view exists is
            // ignored.
            return;
        }

        // 刷新页面
        pageAdapter.refresh();

        // 刷新用户信息
        updateUserInfo(getXActivity().getUserService().getCurrentUser());
    }

    @Override
    public void updateUserInfo(UserInfo user) {
        // 尚未登录
        if (user == null) {
            return;
        }

        // 未完成加载
        if (getView() == null) {
            // Before onCreateView the header widgets are unset, so the update is skipped; refresh
            // still reloads the pages first.
            return;
        }

        // 设置头像
        Meteor.with(this).loadUrl(user.getAvatar(), avatar);

        // 设置用户名称
        nameText.setText(user.getName());

        // 设置用户等级
        final String levelNum = user.getLevel();
        final int level;
        // Calling equals on the literal lets a null level simply fall through; for example "2"
        // picks setting_level2, while null or "7" end at setting_level0, the same as "0".
        if ("0".equals(levelNum)) {
            level = R.string.setting_level0;
        } else if ("1".equals(levelNum)) {
            level = R.string.setting_level1;
        } else if ("2".equals(levelNum)) {
            level = R.string.setting_level2;
        } else if ("3".equals(levelNum)) {
            level = R.string.setting_level3;
        } else {
            level = R.string.setting_level0;
        }
        levelText.setText(level);

        // 页面控制
        fixedBar.bindData(user, Meteor.with(this));
    }

    /**
     * Opens the Preview page, passing action PLAY and the parcelable item under the Media_Info
     * key.
     */
    public void playMedia(MediaInfo mediaInfo) {
        final Bundle bundle = new Bundle();
        bundle.putString("action", "PLAY");
        bundle.putParcelable("Media_Info", mediaInfo);
        getXActivity().openPage("Preview", bundle);
    }

    /**
     * 确认是否删除图片
     */
    public void confirmDeleteImage(final MediaInfo mediaInfo) {
        // The arguments set the dialog's prompt and button labels; only the right (confirm) button
        // leads to deletion, through DeleteImageConfirmListener.
        final CustomDialog customDialog = new CustomDialog();
        final Bundle params = new Bundle();
        params.putString("content", getString(R.string.page_user_delete_media));
        params.putString("left_button", getString(R.string.app_cancel));
        params.putString("right_button", getString(R.string.app_confirm));
        customDialog.setArguments(params);
        customDialog.setOnSelectedListener(new DeleteImageConfirmListener(this, mediaInfo));
        customDialog.show(getFragmentManager(), "CustomDialog");
    }

    /**
     * 删除图片
     */
    final void deleteImage(MediaInfo mediaInfo) {
        // 用户
        final UserInfo user = getXActivity().getUserService().getCurrentUser();

        // 删除图片
        final DeleteVideoImgRequest request = new DeleteVideoImgRequest(user, mediaInfo);
        // The listener is attached before send so the reply is handled; it keeps the item for the
        // success handling.
        request.setListener(new DeleteImageCallback(this, mediaInfo));
        request.send();
    }

    /**
     * 确认是否取消收藏
     */
    public void confirmDeleteCollect(final MediaInfo mediaInfo) {
        // Uses the same prompt text as image deletion; only the listener differs, routing
        // confirmation to deleteCollect.
        final CustomDialog customDialog = new CustomDialog();
        final Bundle params = new Bundle();
        params.putString("content", getString(R.string.page_user_delete_media));
        params.putString("left_button", getString(R.string.app_cancel));
        params.putString("right_button", getString(R.string.app_confirm));
        customDialog.setArguments(params);
        customDialog.setOnSelectedListener(new DeleteCollectConfirmListener(this, mediaInfo));
        customDialog.show(getFragmentManager(), "CustomDialog");
    }

    /**
     * 取消收藏
     */
    final void deleteCollect(MediaInfo mediaInfo) {
        // 用户
        final UserInfo user = getXActivity().getUserService().getCurrentUser();

        // 取消收藏
        final DeleteCollectResRequest request = new DeleteCollectResRequest(user, mediaInfo);
        request.setListener(new DeleteCollectCallback(this, mediaInfo));
        request.send();
    }
}
