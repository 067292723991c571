/*
 * Supplies a RecyclerView with one row per filter, each showing an effect icon and a name from a
 * string array resource, and marks the selected row with a darker background. The list length
 * comes from the effect icon array, and names and preview icons are looked up by the same index,
 * so all three arrays must line up. The RecyclerView is captured from the parent passed to the
 * first view holder creation, and selectPosition only selects, scrolls and refreshes after that.
 * Each icon gets its own click handler carrying the adapter and the row position.
 */
package com.xh.library.tx.edit.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.library.layout.ColorIds;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.R;
import com.xh.library.layout.TxIds;
import com.xh.library.layout.ViewIds;

public class FilterAdapter extends RecyclerView.Adapter {

	private final String[] filterNames;
	private final int[] effectIcons;
	private final int[] previewIcons;
	private RecyclerView recyclerView;
	private Context context;

	FilterSelectListener listener;
	/**
	 * Index of the highlighted row. It is set from the constructor's position and by
	 * selectPosition, and bindItem compares each row against it.
	 */
	int selectedIndex;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createItemViewHolder only returns FilterViewHolder.
		bindItem((FilterViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public FilterAdapter(Context context, int position) {

		this.context = context;

		filterNames = context.getResources().getStringArray(TxIds.tx_filter_name);

		effectIcons = new int[] { // 显示特效图标
				DrawableIds.tx_fe_orginal,// 默认
				DrawableIds.tx_fe_biaozhun,// 001
				DrawableIds.tx_fe_yinghong,// 002
				DrawableIds.tx_fe_yunshang,// 003
				DrawableIds.tx_fe_chunzhen,// 004
				DrawableIds.tx_fe_bailan,// 005
				DrawableIds.tx_fe_yuanqi,// 006
				DrawableIds.tx_fe_chaotuo,// 007
				DrawableIds.tx_fe_xiangfen,// 008
				DrawableIds.tx_fe_langman,// 009
				DrawableIds.tx_fe_qingxin,// 010
				DrawableIds.tx_fe_weimei,// 011
				DrawableIds.tx_fe_fennen,// 012
				DrawableIds.tx_fe_huaijiu,// 013
				DrawableIds.tx_fe_landiao,// 014
				DrawableIds.tx_fe_qingliang,// 015
				DrawableIds.tx_fe_rixi,// 016
		};

		// Indexed in parallel with effectIcons. Entry 0 is -1, so getFilterIcon(0) returns -1
		// rather than a drawable id.
		previewIcons = new int[] { // 显示特效预览
				-1, // 默认没有预览图
				DrawableIds.tx_filter_biaozhun,
				DrawableIds.tx_filter_yinghong,
				DrawableIds.tx_filter_yunshang,
				DrawableIds.tx_filter_chunzhen,
				DrawableIds.tx_filter_bailan,
				DrawableIds.tx_filter_yuanqi,
				DrawableIds.tx_filter_chaotuo,
				DrawableIds.tx_filter_xiangfen,
				DrawableIds.tx_filter_langman,
				DrawableIds.tx_filter_qingxin,
				DrawableIds.tx_filter_weimei,
				DrawableIds.tx_filter_fennen,
				DrawableIds.tx_filter_huaijiu,
				DrawableIds.tx_filter_landiao,
				DrawableIds.tx_filter_qingliang,
				DrawableIds.tx_filter_rixi,
		};

		selectedIndex = position;
	}

	protected Context getContext() {
		return context;
	}

	protected void selectPosition(int position) {
		// Before any view holder has been created, the call is ignored and selectedIndex stays
		// unchanged.
		if (recyclerView != null) {
			selectedIndex = position;
			scrollTo(position);
			// A full refresh rebinds every row, so both the old and the new selected rows repaint
			// their backgrounds.
			notifyDataSetChanged();
		}
	}

	private void scrollTo(int position) {
		recyclerView.getLayoutManager().scrollToPosition(position);
	}

	protected void setSelectListener(FilterSelectListener listener) {
		this.listener = listener;
	}

	protected String getFilterName(int index) {
		return filterNames[index];
	}

	protected int getFilterIcon(int index) {
		return previewIcons[index];
	}

	public FilterViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

		if (recyclerView == null) {
			// Assumes the parent is the RecyclerView itself. It is kept for scrolling in
			// selectPosition.
			recyclerView = (RecyclerView)parent;
		}

		View view = LayoutInflater.from(context).inflate(LayoutResources.qitem_filter, parent, false);
		return new FilterViewHolder(view);
	}

	public void bindItem(FilterViewHolder holder, int position) {

		holder.icon.setImageResource(effectIcons[position]);
		((TextView) holder.itemView.findViewById(R.id.tv_item_filter)).setText(filterNames[position]);
		holder.icon.setOnClickListener(new FilterItemClickListener(this, position));

		if (position == selectedIndex) {
			holder.itemView.setBackgroundResource(ColorIds.colorPrimaryDark);
		} else {
			holder.itemView.setBackgroundResource(ColorIds.colorPrimary);
		}
	}

	@Override
	public int getItemCount() {
		// This gives 17 rows, so filterNames must hold at least 17 entries or bindItem indexes
		// past its end.
		return effectIcons.length;
	}

	public static class FilterViewHolder extends RecyclerView.ViewHolder {

		public ImageView icon;

		public FilterViewHolder(View itemView) {
			super(itemView);

			icon = (ImageView) itemView.findViewById(ViewIds.iv_item_filter);
		}
	}
}
