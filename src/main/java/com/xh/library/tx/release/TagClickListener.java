/*
 * Applies one tap on a tag to the adapter's selection while keeping its size between minSelected
 * and maxSelected. When both limits are 1, a tap moves the single selection to the tapped tag.
 * Otherwise a tap toggles the tag, and a toast refuses any change that would drop below the
 * minimum or go above the maximum.
 */
package com.xh.library.tx.release;

import android.view.View;

import com.xh.library.layout.StringResourceIds;
import com.xh.library.util.ToastUtils;

class TagClickListener implements View.OnClickListener {

    final TagAdapter adapter;
    final int position;

    TagClickListener(TagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Single-choice mode. For example, with A selected, tapping B leaves only B selected, and
        // tapping A again changes nothing.
        if (adapter.minSelected == adapter.maxSelected && adapter.minSelected == 1) {
            if (!adapter.selectedTags.contains(adapter.tags[position])) {
                adapter.selectedTags.clear();
                adapter.selectedTags.add(adapter.tags[position]);
                adapter.notifyDataSetChanged();
            }
        } else if (adapter.selectedTags.contains(adapter.tags[position])) {
            // 已选择的重复点击为取消选择
            if (adapter.selectedTags.size() == adapter.minSelected) {
                // 选中的标签已是最小的标签数
                ToastUtils.show(v.getContext(), v.getResources().getString(StringResourceIds.qn_error_tag_min, String.valueOf(adapter.minSelected)));
            } else {
                // Removal only happens above the minimum. For example, with a minimum of 1 and two
                // tags selected, the tapped tag is dropped and one remains.
                adapter.selectedTags.remove(adapter.tags[position]);
                adapter.notifyDataSetChanged();
            }
        } else if (adapter.selectedTags.size() >= adapter.maxSelected) {
            // For example, with a maximum of 3 and three tags already selected, tapping a fourth
            // only shows the toast.
            ToastUtils.show(v.getContext(), v.getResources().getString(StringResourceIds.qn_error_tag_over, String.valueOf(adapter.maxSelected)));
        } else {
            // Below the maximum the tag is added, and the grid is redrawn so its highlight
            // appears.
            adapter.selectedTags.add(adapter.tags[position]);
            adapter.notifyDataSetChanged();
        }
    }
}
