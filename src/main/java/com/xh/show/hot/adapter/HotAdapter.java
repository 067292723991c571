/*
 * Supplies a LoadAdapter-based RecyclerView list of media entries, each drawn as a square cover
 * with its hot number, two cells per row. addItems appends a page and records whether more pages
 * exist, which hasMoreData reports back to LoadAdapter. createViewHolder sizes cells from the
 * parent width and caches them until that width changes, and bindViewHolder fills a cell from its
 * item, loading the cover through a Meteor loader tied to the fragment.
 */
package com.xh.show.hot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.library.cache.meteor.Booster;
import com.xh.library.cache.meteor.Meteor;
import com.xh.service.database.MediaInfo;
import com.xh.show.R;
import com.xh.show.XFragment;
import com.xh.widget.load.LoadAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends LoadAdapter {

    private LayoutInflater inflater;
    /**
     * lastWidth starts at 0, so sizes are first computed by the first holder created while the
     * parent has a nonzero width.
     */
    private int lastWidth, itemWidth, padding;
    private final List<MediaInfo> items = new ArrayList<>();
    private Booster imageLoader;
    private boolean hasMore;
    XFragment fragment;

    public HotAdapter(XFragment fragment) {
        this.fragment = fragment;
        imageLoader = Meteor.with(fragment);
    }

    @Override
    public int getDataItemCount() {
        return items.size();
    }

    public void addItems(List<MediaInfo> data, boolean hasMore) {
        this.hasMore = hasMore;
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
        }
        // Notifies even when data is empty, so a changed hasMore still refreshes the list.
        notifyDataSetChanged();
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public void clear() {
        // Does not notify the adapter, so the view only refreshes on a later notify such as
        // addItems.
        items.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HotViewHolder) holder, position);
    }

    public HotViewHolder createViewHolder(ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // recompute padding and square cell size for two columns when the width changes
        int width = parent.getWidth();
        if (lastWidth != width) {
            lastWidth = width;
            // For a 1080 px parent, padding is 33 and itemWidth is (1080 - 198) >> 1 = 441, so two
            // cells with margins fill the 1014 px inside the padding.
            padding = width >> 5;
            parent.setPadding(padding, 0, padding, 0);
            itemWidth = (parent.getWidth() - 6 * padding) >> 1;
        }

        View view = inflater.inflate(R.layout.item_hot, null);
        HotViewHolder holder = new HotViewHolder(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        layoutParams.setMargins(padding, padding, padding, padding);
        view.findViewById(R.id.fl_item_hot_cover).setLayoutParams(layoutParams);

        return holder;
    }

    public void bindViewHolder(HotViewHolder holder, int position) {
        MediaInfo info = items.get(position);
        imageLoader.loadUrlWithPlaceholder(info.coverUrl, holder.cover, R.drawable.bg_img_holder);
        holder.numText.setText(info.hotNum);
        // A new listener on each bind captures this position's info, so a recycled view opens its
        // current item.
        holder.itemView.setOnClickListener(new MediaItemClickListener(this, info));
    }
}
