/*
 * Makes a tap on a filter page act like pressing confirm by replaying a click on the owner's
 * confirm button; it does nothing when none is set.
 */
package com.xh.library.tx.edit.filter;

import android.view.View;

// ViewPager页面点击监听器
class PageClickListener implements View.OnClickListener {

    final FilterPageAdapter owner;

    PageClickListener(FilterPageAdapter pageAdapter) {
        this.owner = pageAdapter;
    }

    @Override
    public void onClick(View view) {
        // 简介设置，点击页面即可执行确定操作
        if (owner.confirmButton != null) {
            owner.confirmButton.performClick();
        }
    }
}
