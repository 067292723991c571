/*
 * Click handler for one filter list item: it records the item's position as the adapter's
 * selection, then tells the adapter's listener (if any) which position was picked.
 */
package com.xh.library.tx.edit.filter;

import android.view.View;

// Filter Item点击监听器
class FilterItemClickListener implements View.OnClickListener {

    final int position;
    final FilterAdapter adapter;

    FilterItemClickListener(FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedIndex = position;
        if (adapter.listener != null) {
            adapter.listener.onFilterSelected(position);
        }
    }
}
