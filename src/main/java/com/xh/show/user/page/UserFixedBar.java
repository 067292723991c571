/*
 * Shows the current user's avatar and name in a bar whose opacity follows how far the first child
 * of a CoordinatorLayout has moved up. UserViewPagerBehavior calls updateAlpha as the layout
 * changes, and bindData fills the bar's views. The bar also swallows every touch.
 */
package com.xh.show.user.page;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.library.cache.meteor.Booster;
import com.xh.service.user.UserInfo;
import com.xh.show.R;

public class UserFixedBar extends LinearLayout {

    public UserFixedBar(Context context) {
        super(context);
    }

    public UserFixedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserFixedBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更新透明度
     */
    public void updateAlpha(CoordinatorLayout parent) {
        if (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            // Alpha is the share of the bar's height by which the child's bottom has risen. With a
            // 600-pixel child whose bottom sits at 500 and a 100-pixel bar, alpha is 1. At rest,
            // with the bottom at 600, alpha is 0.
            setAlpha((child.getHeight() - child.getBottom()) / (float) getHeight());
        }
    }

    /**
     * 绑定用户信息
     */
    public void bindData(UserInfo info, Booster loader) {
        ImageView avatar = (ImageView) findViewById(R.id.iv_user_fixed_bar);
        TextView name = (TextView) findViewById(R.id.tv_user_fixed_bar);
        loader.loadUrl(info.getAvatar(), avatar);
        name.setText(info.getName());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so taps on the bar never reach the views behind it.
        return true;
    }
}
